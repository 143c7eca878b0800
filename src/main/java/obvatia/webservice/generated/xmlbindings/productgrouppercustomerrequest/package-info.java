/**
 * Puts this package's root element and named types in that namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerRequest")
package obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest;

import javax.xml.bind.annotation.XmlSchema;
