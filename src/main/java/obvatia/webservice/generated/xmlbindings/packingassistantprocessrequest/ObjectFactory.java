package obvatia.webservice.generated.xmlbindings.packingassistantprocessrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry to find how to create the process request type when it builds a context
 * for this package.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.packingassistantprocessrequest
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantProcessRequest }
     */
    public PackingAssistantProcessRequest createPackingAssistantProcessRequest() {
        // Returns an empty request whose primitive IDs start at zero.
        return new PackingAssistantProcessRequest();
    }

}
