package obvatia.webservice.generated.xmlbindings.addpackingnoterequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.addpackingnoterequest package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.addpackingnoterequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AddPackingNoteRequest }
     * 
     */
    public AddPackingNoteRequest createAddPackingNoteRequest() {
        // Each factory method returns a fresh object with every property null or zero.
        return new AddPackingNoteRequest();
    }

    /**
     * Create an instance of {@link Packingnote }
     * 
     */
    public Packingnote createPackingnote() {
        // Packingnote holds the header fields; the lines sit in a nested ArrayOfPackingnoteLine.
        return new Packingnote();
    }

    /**
     * Create an instance of {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp createDateTimeStamp() {
        return new DateTimeStamp();
    }

    /**
     * Create an instance of {@link ArrayOfPackingnoteLine }
     * 
     */
    public ArrayOfPackingnoteLine createArrayOfPackingnoteLine() {
        // The wrapper must be created and passed to setPackingnoteLines before any lines can be
        // added.
        return new ArrayOfPackingnoteLine();
    }

    /**
     * Create an instance of {@link PackingnoteLine }
     * 
     */
    public PackingnoteLine createPackingnoteLine() {
        return new PackingnoteLine();
    }

}
