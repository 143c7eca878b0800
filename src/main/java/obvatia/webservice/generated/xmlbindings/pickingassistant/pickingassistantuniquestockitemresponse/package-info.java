/**
 * Gives the unique stock item response bindings in this package their XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantUniqueStockItemResponse")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse;

import javax.xml.bind.annotation.XmlSchema;
