/**
 * Sets the XML namespace that JAXB applies to this package's rental adjustment request element and
 * types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/RentalQtyAdjustmentRequest")
package obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest;

import javax.xml.bind.annotation.XmlSchema;
