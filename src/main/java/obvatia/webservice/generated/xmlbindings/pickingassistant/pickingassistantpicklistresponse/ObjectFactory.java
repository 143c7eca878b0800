/*
 * JAXB uses this registry to create the pick-list response root and its PickList child type, and
 * each factory method returns a fresh, empty instance.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public PickingAssistantPickListResponse createPickingAssistantPickListResponse() {
        return new PickingAssistantPickListResponse();
    }

    public PickingAssistantPickListType createPickingAssistantPickListType() {
        return new PickingAssistantPickListType();
    }

}
