/**
 * Puts the FullPaymentOnDeliveryRequest root element into this XML namespace when marshalled.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/FullPaymentOnDeliveryRequest")
package obvatia.webservice.generated.xmlbindings.fullpaymentondeliveryrequest;

import javax.xml.bind.annotation.XmlSchema;
