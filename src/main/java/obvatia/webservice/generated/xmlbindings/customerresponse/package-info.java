/**
 * Sets the XML namespace JAXB applies to the CustomerResponse and CustomerIDType bindings.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerResponse")
package obvatia.webservice.generated.xmlbindings.customerresponse;

import javax.xml.bind.annotation.XmlSchema;
