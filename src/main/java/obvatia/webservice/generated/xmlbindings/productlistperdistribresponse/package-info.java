/**
 * Declares the XML namespace used by this package's root element and types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductListPerDistribResponse")
package obvatia.webservice.generated.xmlbindings.productlistperdistribresponse;

import javax.xml.bind.annotation.XmlSchema;
