package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds this registry through the package and uses it to build request objects and scanned
 * item entries.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PickingAssistantMoveStockRequest }
     *
     */
    public PickingAssistantMoveStockRequest createPickingAssistantMoveStockRequest() {
        return new PickingAssistantMoveStockRequest();
    }

    /**
     * Create an instance of {@link ScannedUniqueItemType }
     *
     */
    public ScannedUniqueItemType createScannedUniqueItemType() {
        // The new item has UID zero until it is set.
        return new ScannedUniqueItemType();
    }
}
