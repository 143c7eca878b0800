/**
 * Sets the XML namespace JAXB uses for this package's instruction response root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/StandardDeliveryLineInstructionResponse")
package obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionresponse;

import javax.xml.bind.annotation.XmlSchema;
