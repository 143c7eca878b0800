/**
 * Gives the JAXB root element and types declared in this package the DeliveryVariationRequest XML
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DeliveryVariationRequest")
package obvatia.webservice.generated.xmlbindings.deliveryvariationrequest;

import javax.xml.bind.annotation.XmlSchema;
