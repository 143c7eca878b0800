/**
 * Puts this package's JAXB root elements, such as SystemUserResponse, in the namespace named
 * below.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SystemUserDetailResponse")
package obvatia.webservice.generated.xmlbindings.systemuserdetailresponse;

import javax.xml.bind.annotation.XmlSchema;
