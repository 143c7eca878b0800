/**
 * Binds this package's root elements and named types to the ProductSizeChangeResponse XML
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductSizeChangeResponse")
package obvatia.webservice.generated.xmlbindings.productsizechangeresponse;

import javax.xml.bind.annotation.XmlSchema;
