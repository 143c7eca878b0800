/**
 * Binds the elements of this package to the CustomerSpecialChargeResponse XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerSpecialChargeResponse")
package obvatia.webservice.generated.xmlbindings.customerspecialchargeresponse;

import javax.xml.bind.annotation.XmlSchema;
