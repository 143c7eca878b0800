package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse package.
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
     * schema derived classes for package: obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantPackingNoteType }
     * 
     */
    public PackingAssistantPackingNoteType createPackingAssistantPackingNoteType() {
        // Returns a note wrapper whose PNT list is created lazily on first access.
        return new PackingAssistantPackingNoteType();
    }

    /**
     * Create an instance of {@link PackingAssistantPackingNoteListResponse }
     * 
     */
    public PackingAssistantPackingNoteListResponse createPackingAssistantPackingNoteListResponse() {
        // Returns a response with no packing note; absence of the note is how an empty result
        // looks.
        return new PackingAssistantPackingNoteListResponse();
    }

    /**
     * Create an instance of {@link PackingAssistantPackingNoteType.PNT }
     * 
     */
    public PackingAssistantPackingNoteType.PNT createPackingAssistantPackingNoteTypePNT() {
        // PNT is a static nested class, so no outer instance is needed.
        return new PackingAssistantPackingNoteType.PNT();
    }

}
