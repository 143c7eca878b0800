/**
 * Gives this package's JAXB bindings the confirmation request's XML schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PurchaseOrderConfirmationRequest")
package obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationrequest;

import javax.xml.bind.annotation.XmlSchema;
