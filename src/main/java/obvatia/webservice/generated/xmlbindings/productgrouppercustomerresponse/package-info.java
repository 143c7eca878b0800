/**
 * Assigns this namespace to the response root element and its named types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse")
package obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse;

import javax.xml.bind.annotation.XmlSchema;
