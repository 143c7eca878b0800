/**
 * Puts this package's root element and types in the request namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DecreaseWearerInventoryRequest")
package obvatia.webservice.generated.xmlbindings.decreasewearerinventoryrequest;

import javax.xml.bind.annotation.XmlSchema;
