/**
 * Gives the root element and named types in this package a default XML namespace, while local
 * elements and attributes stay unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ContactResponse")
package obvatia.webservice.generated.xmlbindings.contactresponse;

import javax.xml.bind.annotation.XmlSchema;
