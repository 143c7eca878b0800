/**
 * Sets the XML namespace JAXB uses when binding this request package's root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPDepartmentRequest")
package obvatia.webservice.generated.xmlbindings.appcpdepartmentrequest;

import javax.xml.bind.annotation.XmlSchema;
