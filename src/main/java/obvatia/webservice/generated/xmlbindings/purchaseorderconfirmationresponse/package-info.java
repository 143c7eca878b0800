/**
 * Gives this package's JAXB bindings the confirmation response's XML schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PurchaseOrderConfirmationResponse")
package obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationresponse;

import javax.xml.bind.annotation.XmlSchema;
