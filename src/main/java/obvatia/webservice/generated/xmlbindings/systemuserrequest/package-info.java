/**
 * Sets the XML namespace JAXB uses for SystemUserRequest root elements and types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SystemUserRequest")
package obvatia.webservice.generated.xmlbindings.systemuserrequest;

import javax.xml.bind.annotation.XmlSchema;
