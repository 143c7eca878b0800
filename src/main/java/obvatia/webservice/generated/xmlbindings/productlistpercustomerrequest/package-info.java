/**
 * Places every element and type of this package in one XML target namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductListPerCustomerRequest")
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import javax.xml.bind.annotation.XmlSchema;
