package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds this registry through the package and calls its factory methods to build instances
 * while unmarshalling; each method only returns a new empty object.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PickingAssistantCountLineResponse }
     *
     */
    public PickingAssistantCountLineResponse createPickingAssistantCountLineResponse() {
        // The returned response has no count line until one is set or unmarshalled.
        return new PickingAssistantCountLineResponse();
    }

    /**
     * Create an instance of {@link PickingAssistantCountLineType }
     *
     */
    public PickingAssistantCountLineType createPickingAssistantCountLineType() {
        // Every field starts at its Java default: null for strings and BigIntegers, zero for the
        // two longs.
        return new PickingAssistantCountLineType();
    }
}
