/**
 * All elements of this package are qualified with this namespace; incoming XML in any other
 * namespace will not bind to these classes.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PriceListPerCustomerRequest")
package obvatia.webservice.generated.xmlbindings.pricelistpercustomerrequest;

import javax.xml.bind.annotation.XmlSchema;
