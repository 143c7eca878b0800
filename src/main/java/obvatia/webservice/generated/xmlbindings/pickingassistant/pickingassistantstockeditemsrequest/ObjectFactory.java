/*
 * Supplies new, empty stocked-items requests, the only type this @XmlRegistry creates for JAXB.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PickingAssistantStockedItemsRequest createPickingAssistantStockedItemsRequest() {
        return new PickingAssistantStockedItemsRequest();
    }
}
