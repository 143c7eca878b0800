/**
 * Gives this package's JAXB-bound XML types and root elements the ProductSizeChangeRequest
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductSizeChangeRequest")
package obvatia.webservice.generated.xmlbindings.productsizechangerequest;

import javax.xml.bind.annotation.XmlSchema;
