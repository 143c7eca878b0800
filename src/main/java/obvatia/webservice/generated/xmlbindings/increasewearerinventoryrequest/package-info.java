/**
 * Binds every element of these inventory request classes to this namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/IncreaseWearerInventoryRequest")
package obvatia.webservice.generated.xmlbindings.increasewearerinventoryrequest;

import javax.xml.bind.annotation.XmlSchema;
