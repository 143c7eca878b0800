package obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB scans to learn which classes belong to this package; a type with no factory method
 * here is unknown to a context built from the package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantRouteType }
     */
    public PackingAssistantRouteType createPackingAssistantRouteType() {
        // Each call returns a fresh, empty instance with its list left null.
        return new PackingAssistantRouteType();
    }

    /**
     * Create an instance of {@link PackingAssistantRouteResponse }
     */
    public PackingAssistantRouteResponse createPackingAssistantRouteResponse() {
        return new PackingAssistantRouteResponse();
    }

    /**
     * Create an instance of {@link PackingAssistantRouteType.R }
     */
    public PackingAssistantRouteType.R createPackingAssistantRouteTypeR() {
        // R is a static nested class, so it can be built without an enclosing
        // PackingAssistantRouteType.
        return new PackingAssistantRouteType.R();
    }
}
