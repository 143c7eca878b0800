/**
 * Unlike the sibling packages, QUALIFIED also puts child elements such as PL.P in this namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPProductResponse", elementFormDefault = XmlNsForm.QUALIFIED)
package obvatia.webservice.generated.xmlbindings.appcpproductresponse;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
