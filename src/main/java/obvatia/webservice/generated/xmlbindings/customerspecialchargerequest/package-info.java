/**
 * Binds the elements of this package to the CustomerSpecialChargeRequest XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerSpecialChargeRequest")
package obvatia.webservice.generated.xmlbindings.customerspecialchargerequest;

import javax.xml.bind.annotation.XmlSchema;
