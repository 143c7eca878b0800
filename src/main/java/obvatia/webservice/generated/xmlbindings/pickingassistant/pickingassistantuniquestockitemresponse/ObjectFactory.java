package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantuniquestockitemresponse;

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
     * Creates the root response, with the optional UniqueItemLine left null.
     */
    public PickingAssistantUniqueStockItemResponse createPickingAssistantUniqueStockItemResponse() {
        return new PickingAssistantUniqueStockItemResponse();
    }

    /**
     * Creates an item whose UCD, UID and ICT fields all start at 0 and whose SC and SLID fields
     * start as null.
     */
    public UniqueItemType createUniqueItemType() {
        return new UniqueItemType();
    }
}
