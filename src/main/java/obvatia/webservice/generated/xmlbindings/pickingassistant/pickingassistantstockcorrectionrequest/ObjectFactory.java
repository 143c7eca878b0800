/*
 * Supplies new, empty instances of the stock-correction request and its scanned-item entries,
 * which JAXB looks up through this @XmlRegistry when binding the package.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcorrectionrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PickingAssistantStockCorrectionRequest createPickingAssistantStockCorrectionRequest() {
        return new PickingAssistantStockCorrectionRequest();
    }

    public ScannedUniqueItemType createScannedUniqueItemType() {
        return new ScannedUniqueItemType();
    }
}
