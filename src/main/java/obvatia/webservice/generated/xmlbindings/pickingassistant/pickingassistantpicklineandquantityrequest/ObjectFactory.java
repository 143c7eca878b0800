package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB scans to find the factory methods for this package's request classes.
 */
@XmlRegistry
public class ObjectFactory {
    //This object contains factory methods for each Java content interface and Java element interface in this package.

    public ObjectFactory() {
    }

    /**
     * Create a new PickingAssistantPickLineAndQuantityRequest instance.
     * <p>
     * Root element name: PickingAssistantPickLineAndQuantityRequest<br>
     *
     * @return created PickingAssistantPickLineAndQuantityRequest instance
     */
    public PickingAssistantPickLineAndQuantityRequest createPickingAssistantPickLineAndQuantityRequest() {
        // The root element type, the one a JAXBContext built for this package unmarshals directly.
        return new PickingAssistantPickLineAndQuantityRequest();
    }

    /**
     * Create a new PickingAssistantPickLineAndQuantityType instance.
     * <p>
     * Root element name: none<br>
     *
     * @return created PickingAssistantPickLineAndQuantityType instance
     */

    public PickingAssistantPickLineAndQuantityType createPickingAssistantPickLineAndQuantityType() {
        // This type has no root element, so it only appears nested as the picked line of a
        // request.
        return new PickingAssistantPickLineAndQuantityType();
    }
}
