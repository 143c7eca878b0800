/**
 * Assigns this package's root element and named types to the response XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PriceListPerCustomerResponse")
package obvatia.webservice.generated.xmlbindings.pricelistpercustomerresponse;

import javax.xml.bind.annotation.XmlSchema;
