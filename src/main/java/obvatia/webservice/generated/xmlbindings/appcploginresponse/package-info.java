/**
 * Puts this package's XML elements in this namespace; QUALIFIED makes the nested C and DL elements
 * carry it as well.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPLoginResponse", elementFormDefault = XmlNsForm.QUALIFIED)
package obvatia.webservice.generated.xmlbindings.appcploginresponse;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
