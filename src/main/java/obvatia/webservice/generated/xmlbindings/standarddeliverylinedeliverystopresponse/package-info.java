/**
 * Sets the XML namespace JAXB uses for this package's delivery-stop response root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/StandardDeliveryLineDeliveryStopResponse")
package obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystopresponse;

import javax.xml.bind.annotation.XmlSchema;
