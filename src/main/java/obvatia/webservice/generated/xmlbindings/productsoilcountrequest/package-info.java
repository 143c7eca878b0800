/**
 * Binds this package's root elements and named types to the ProductSoilCountRequest XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductSoilCountRequest")
package obvatia.webservice.generated.xmlbindings.productsoilcountrequest;

import javax.xml.bind.annotation.XmlSchema;
