/**
 * Gives the unique stock item request bindings in this package their XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantUniqueStockItemRequest")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemrequest;

import javax.xml.bind.annotation.XmlSchema;
