package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry to create the request root element while unmarshalling.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PickingAssistantStockroomLocationRequest }
     * 
     */
    public PickingAssistantStockroomLocationRequest createPickingAssistantStockroomLocationRequest() {
        // The returned object has both ID fields set to 0, and its strings and the grade ID set to
        // null.
        return new PickingAssistantStockroomLocationRequest();
    }

}
