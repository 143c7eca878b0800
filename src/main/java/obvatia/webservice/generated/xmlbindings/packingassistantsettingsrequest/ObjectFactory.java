package obvatia.webservice.generated.xmlbindings.packingassistantsettingsrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry for the request package; only the root request type needs a factory method since it has
 * no nested types.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantSettingsRequest }
     */
    public PackingAssistantSettingsRequest createPackingAssistantSettingsRequest() {
        return new PackingAssistantSettingsRequest();
    }
}
