/**
 * Qualifies this package's root element name with the given XML namespace URI.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ContactRequest")
package obvatia.webservice.generated.xmlbindings.contactrequest;

import javax.xml.bind.annotation.XmlSchema;
