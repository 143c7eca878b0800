/**
 * Sets the XML namespace JAXB applies to this request package's root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPCustDateRequest")
package obvatia.webservice.generated.xmlbindings.appcpcustdaterequest;

import javax.xml.bind.annotation.XmlSchema;
