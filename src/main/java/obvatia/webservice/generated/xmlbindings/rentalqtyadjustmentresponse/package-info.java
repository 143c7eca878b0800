/**
 * Sets the XML namespace that JAXB applies to this package's rental adjustment response element
 * and types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/RentalQtyAdjustmentResponse")
package obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentresponse;

import javax.xml.bind.annotation.XmlSchema;
