/**
 * Sets the XML namespace bound to the ContactPersonResponse root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ContactPersonResponse")
package obvatia.webservice.generated.xmlbindings.contactpersonresponse;

import javax.xml.bind.annotation.XmlSchema;
