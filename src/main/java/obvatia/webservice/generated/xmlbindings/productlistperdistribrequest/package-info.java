/**
 * Puts the ProductListPerDistribRequest root element and this package's named types in one XML
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductListPerDistribRequest")
package obvatia.webservice.generated.xmlbindings.productlistperdistribrequest;

import javax.xml.bind.annotation.XmlSchema;
