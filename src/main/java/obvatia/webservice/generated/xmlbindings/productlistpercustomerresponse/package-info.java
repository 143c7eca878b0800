/**
 * Sets the XML namespace for this package's root element and its named schema types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductListPerCustomerResponse")
package obvatia.webservice.generated.xmlbindings.productlistpercustomerresponse;

import javax.xml.bind.annotation.XmlSchema;
