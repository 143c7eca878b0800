/*
 * Supplies the factory JAXB looks up for this package's XML namespace. It builds empty instances
 * of the count response, its line container and the nested PNL entry, and each call returns a
 * fresh object.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantcountresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PackingAssistantPackingNoteLineType createPackingAssistantPackingNoteLineType() {
        return new PackingAssistantPackingNoteLineType();
    }

    public PackingAssistantCountResponse createPackingAssistantCountResponse() {
        return new PackingAssistantCountResponse();
    }

    public PackingAssistantPackingNoteLineType.PNL createPackingAssistantPackingNoteLineTypePNL() {
        return new PackingAssistantPackingNoteLineType.PNL();
    }
}
