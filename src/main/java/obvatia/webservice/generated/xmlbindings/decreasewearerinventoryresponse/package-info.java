/**
 * Puts this package's root element and types in the response namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DecreaseWearerInventoryResponse")
package obvatia.webservice.generated.xmlbindings.decreasewearerinventoryresponse;

import javax.xml.bind.annotation.XmlSchema;
