/**
 * Sets the XML namespace JAXB applies to the TransferSoilResponse root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/TransferSoilResponse")
package obvatia.webservice.generated.xmlbindings.transfersoilresponse;

import javax.xml.bind.annotation.XmlSchema;
