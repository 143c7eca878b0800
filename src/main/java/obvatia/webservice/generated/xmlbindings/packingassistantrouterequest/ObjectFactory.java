package obvatia.webservice.generated.xmlbindings.packingassistantrouterequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry to find how to create the route request type when it builds a context
 * for this package.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.packingassistantrouterequest
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantRouteRequest }
     */
    public PackingAssistantRouteRequest createPackingAssistantRouteRequest() {
        // Returns an empty request whose reference date is null and must be set before sending.
        return new PackingAssistantRouteRequest();
    }

}
