/**
 * Gives this package's JAXB bindings the purchase order request's namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PurchaseOrderRequest")
package obvatia.webservice.generated.xmlbindings.purchaseorderrequest;

import javax.xml.bind.annotation.XmlSchema;
