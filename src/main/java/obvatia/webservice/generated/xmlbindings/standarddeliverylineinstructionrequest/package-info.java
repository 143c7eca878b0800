/**
 * Sets the XML namespace JAXB binds to this package's instruction request root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/StandardDeliveryLineInstructionRequest")
package obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionrequest;

import javax.xml.bind.annotation.XmlSchema;
