/*
 * JAXB uses this registry to create PickingAssistantPickListRequest instances, and its single
 * factory method returns a new empty request.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public PickingAssistantPickListRequest createPickingAssistantPickListRequest() {
        return new PickingAssistantPickListRequest();
    }

}
