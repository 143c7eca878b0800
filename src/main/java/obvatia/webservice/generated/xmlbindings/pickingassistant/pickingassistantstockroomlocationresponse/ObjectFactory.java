package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse;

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
     * JAXB finds this registry through the package, so removing a factory method can stop that
     * type from being bound.
     */
    public PickingAssistantStockroomLocationResponse createPickingAssistantStockroomLocationResponse() {
        return new PickingAssistantStockroomLocationResponse();
    }

    /**
     * Returns an empty location; its primitive SLID starts at 0 and its reference fields start as
     * null.
     */
    public PickingAssistantStockroomLocationType createPickingAssistantStockroomLocationType() {
        return new PickingAssistantStockroomLocationType();
    }

    /**
     * Returns a stamp whose three fields are all null.
     */
    public DateTimeStamp createDateTimeStamp() {
        return new DateTimeStamp();
    }
}
