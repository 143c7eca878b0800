/**
 * Puts the package's types in one namespace and qualifies their local elements with it in XML.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SystemUserDetailRequest", elementFormDefault = XmlNsForm.QUALIFIED)
package obvatia.webservice.generated.xmlbindings.systemuserdetailrequest;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
