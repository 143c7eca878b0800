/**
 * Places this package's JAXB root elements and types in this namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CheckUserRequest")
package obvatia.webservice.generated.xmlbindings.checkuserrequest;

import javax.xml.bind.annotation.XmlSchema;
