/**
 * This namespace must match the incoming XML for the root element to bind.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantStockedItemsRequest")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsrequest;

import javax.xml.bind.annotation.XmlSchema;
