/**
 * Puts this package's root element and named schema types in the response's XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/IncreaseWearerInventoryResponse")
package obvatia.webservice.generated.xmlbindings.increasewearerinventoryresponse;

import javax.xml.bind.annotation.XmlSchema;
