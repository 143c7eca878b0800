/*
 * Supplies new, empty instances of the stock-count request, its counted-lines wrapper and the
 * nested counted-line entry for JAXB through this @XmlRegistry. The nested entry gets its own
 * method because it is a static inner type.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcountrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PickingAssistantCountedLinesType createPickingAssistantCountedLinesType() {
        return new PickingAssistantCountedLinesType();
    }

    public PickingAssistantStockCountRequest createPickingAssistantStockCountRequest() {
        return new PickingAssistantStockCountRequest();
    }

    public PickingAssistantCountedLinesType.CountedLine createPickingAssistantCountedLinesTypeCountedLine() {
        return new PickingAssistantCountedLinesType.CountedLine();
    }
}
