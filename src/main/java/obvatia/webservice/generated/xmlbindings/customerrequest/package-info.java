/**
 * Gives root elements and types here the customer request namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerRequest")
package obvatia.webservice.generated.xmlbindings.customerrequest;

import javax.xml.bind.annotation.XmlSchema;
