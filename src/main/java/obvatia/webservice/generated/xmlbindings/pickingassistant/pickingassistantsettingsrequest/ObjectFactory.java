/*
 * JAXB uses this registry to create PickingAssistantSettingsRequest instances, and its factory
 * method returns a new empty request.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public PickingAssistantSettingsRequest createPickingAssistantSettingsRequest() {
        return new PickingAssistantSettingsRequest();
    }

}
