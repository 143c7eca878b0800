/*
 * Gives JAXB the factory for the delivered-quantity request package, creating empty request
 * objects and the per-line delivered entries they list; each call returns a new instance.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PackingAssistantDeliveredQuantityRequest createPackingAssistantDeliveredQuantityRequest() {
        return new PackingAssistantDeliveredQuantityRequest();
    }

    public PackingAssistantPackingNoteLineType createPackingAssistantPackingNoteLineType() {
        return new PackingAssistantPackingNoteLineType();
    }
}
