package obvatia.webservice.generated.xmlbindings.packingassistantprocessresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry to find how to create the process response type when it builds a
 * context for this package.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.packingassistantprocessresponse
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantProcessResponse }
     */
    public PackingAssistantProcessResponse createPackingAssistantProcessResponse() {
        // Returns a response with both attributes absent.
        return new PackingAssistantProcessResponse();
    }

}
