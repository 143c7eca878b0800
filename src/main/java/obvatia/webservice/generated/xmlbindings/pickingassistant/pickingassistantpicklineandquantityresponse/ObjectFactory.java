package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry for the response package, including factories for the nested static classes.
 */
@XmlRegistry
public class ObjectFactory {
    //This object contains factory methods for each Java content interface and Java element interface in this package.

    public ObjectFactory() {
    }

    /**
     * Create a new PickingAssistantPickLineAndQuantityResponse instance.
     * <p>
     * Root element name: PickingAssistantPickLineAndQuantityResponse<br>
     *
     * @return created PickingAssistantPickLineAndQuantityResponse instance
     */
    public PickingAssistantPickLineAndQuantityResponse createPickingAssistantPickLineAndQuantityResponse() {
        // Only the response itself is a root element; every other type here is reached through it.
        return new PickingAssistantPickLineAndQuantityResponse();
    }

    /**
     * Create a new PicklistEmblemType instance.
     * <p>
     * Root element name: none<br>
     *
     * @return created PicklistEmblemType instance
     */
    public PicklistEmblemType createPicklistEmblemType() {
        // Container type with no root element, reached only through a pick line.
        return new PicklistEmblemType();
    }

    /**
     * Create a new PicklistModificationsType instance.
     * <p>
     * Root element name: none<br>
     *
     * @return created PicklistModificationsType instance
     */
    public PicklistModificationsType createPicklistModificationsType() {
        // Container type with no root element, reached only through a pick line.
        return new PicklistModificationsType();
    }

    /**
     * Create a new the nested PickLine instance.
     * <p>
     * Nested class: "PickLine" in class "PickingAssistantPickLineAndQuantityResponse"<br>
     * Property: "pickLine" <br>
     *
     * @return created the nested PickLine instance
     */
    public PickingAssistantPickLineAndQuantityResponse.PickLine createPickingAssistantPickLineAndQuantityResponsePickLine() {
        // The nested class is static, so it can be built without an enclosing response instance.
        return new PickingAssistantPickLineAndQuantityResponse.PickLine();
    }

    /**
     * Create a new the nested Emblem instance.
     * <p>
     * Nested class: "Emblem" in class "PicklistEmblemType"<br>
     * Property: "emblem" <br>
     *
     * @return created the nested Emblem instance
     */
    public PicklistEmblemType.Emblem createPicklistEmblemTypeEmblem() {
        // Entries created here must be added through the live list returned by the emblem getter
        // to be marshalled.
        return new PicklistEmblemType.Emblem();
    }

    /**
     * Create a new the nested Modification instance.
     * <p>
     * Nested class: "Modification" in class "PicklistModificationsType"<br>
     * Property: "modification" <br>
     *
     * @return created the nested Modification instance
     */
    public PicklistModificationsType.Modification createPicklistModificationsTypeModification() {
        // Entries created here must be added through the live list returned by the modification
        // getter to be marshalled.
        return new PicklistModificationsType.Modification();
    }
}
