package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the generated package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The only type this registry creates, because this request has no named nested types.
     */
    public PickingAssistantUniqueStockItemRequest createPickingAssistantUniqueStockItemRequest() {
        return new PickingAssistantUniqueStockItemRequest();
    }
}
