package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB looks up this registry to build instances while unmarshalling, so each bound class in the
 * package needs a no-argument factory method here. Removing one can break reading that element.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PickingAssistantMoveItemLinesType }
     * 
     */
    public PickingAssistantMoveItemLinesType createPickingAssistantMoveItemLinesType() {
        // The list inside starts as null and is only created when getMoveItemLine is first called.
        return new PickingAssistantMoveItemLinesType();
    }

    /**
     * Create an instance of {@link PickingAssistantStockedItemsResponse }
     * 
     */
    public PickingAssistantStockedItemsResponse createPickingAssistantStockedItemsResponse() {
        return new PickingAssistantStockedItemsResponse();
    }

    /**
     * Create an instance of {@link PickingAssistantMoveItemLinesType.MoveItemLine }
     * 
     */
    public PickingAssistantMoveItemLinesType.MoveItemLine createPickingAssistantMoveItemLinesTypeMoveItemLine() {
        // The nested line class gets its own factory method because the schema declares it as an
        // anonymous type.
        return new PickingAssistantMoveItemLinesType.MoveItemLine();
    }

}
