/**
 * Gives this package's root element and named complex types the XML namespace that JAXB uses when
 * reading and writing them.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/StandardDeliveryLineDeliveryStopRequest")
package obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest;

import javax.xml.bind.annotation.XmlSchema;
