/**
 * Gives this package's JAXB types and root element one XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PurchaseOrderResponse")
package obvatia.webservice.generated.xmlbindings.purchaseorderresponse;

import javax.xml.bind.annotation.XmlSchema;
