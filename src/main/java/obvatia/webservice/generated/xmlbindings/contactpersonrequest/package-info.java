/**
 * Sets the XML namespace bound to the ContactPersonRequest root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ContactPersonRequest")
package obvatia.webservice.generated.xmlbindings.contactpersonrequest;

import javax.xml.bind.annotation.XmlSchema;
