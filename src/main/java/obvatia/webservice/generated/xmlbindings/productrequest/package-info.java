/**
 * Declares the XML namespace used by the product request root element and its types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductRequest")
package obvatia.webservice.generated.xmlbindings.productrequest;

import javax.xml.bind.annotation.XmlSchema;
