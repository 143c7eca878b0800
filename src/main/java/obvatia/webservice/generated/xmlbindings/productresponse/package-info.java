/**
 * Gives this package's JAXB-bound XML types and root elements the ProductResponse namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductResponse")
package obvatia.webservice.generated.xmlbindings.productresponse;

import javax.xml.bind.annotation.XmlSchema;
