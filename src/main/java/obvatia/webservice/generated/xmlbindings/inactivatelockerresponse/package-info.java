/**
 * Puts the response bindings' elements in this XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/InactivateLockerResponse")
package obvatia.webservice.generated.xmlbindings.inactivatelockerresponse;

import javax.xml.bind.annotation.XmlSchema;
