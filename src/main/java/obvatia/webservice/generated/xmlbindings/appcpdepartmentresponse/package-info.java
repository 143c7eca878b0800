/**
 * Puts this package's XML elements in this namespace; QUALIFIED makes nested DEP, C.CP and PL.P
 * elements carry it too.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPDepartmentResponse", elementFormDefault = XmlNsForm.QUALIFIED)
package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
