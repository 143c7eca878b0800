/**
 * Sets the XML namespace JAXB applies to this response package's bound types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPCustDateResponse")
package obvatia.webservice.generated.xmlbindings.appcpcustdateresponse;

import javax.xml.bind.annotation.XmlSchema;
