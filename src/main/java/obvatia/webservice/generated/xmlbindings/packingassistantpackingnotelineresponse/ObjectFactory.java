package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups.  Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantPackingNoteLineType }
     * 
     */
    public PackingAssistantPackingNoteLineType createPackingAssistantPackingNoteLineType() {
        // Returns an empty packing note line wrapper whose PNLT list is created lazily on first
        // access, so no list exists until getPNLT is called.
        return new PackingAssistantPackingNoteLineType();
    }

    /**
     * Create an instance of {@link PackingAssistantPackingNoteLineResponse }
     * 
     */
    public PackingAssistantPackingNoteLineResponse createPackingAssistantPackingNoteLineResponse() {
        // Returns a root response with packingNoteID at zero and no line or status code;
        // statusCode is required and should be set before marshalling.
        return new PackingAssistantPackingNoteLineResponse();
    }

    /**
     * Create an instance of {@link PackingAssistantPackingNoteLineType.PNLT }
     * 
     */
    public PackingAssistantPackingNoteLineType.PNLT createPackingAssistantPackingNoteLineTypePNLT() {
        // The nested PNLT class is static, so it can be built without an enclosing line type
        // instance.
        return new PackingAssistantPackingNoteLineType.PNLT();
    }

}
