package obvatia.webservice.generated.xmlbindings.addpackingnoteresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds this registry through the package, so every type bound in this package needs a create
 * method here. A type missing from it cannot be built by a JAXBContext made from the package
 * alone.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.addpackingnoteresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AddPackingnoteResponse }
     * 
     */
    public AddPackingnoteResponse createAddPackingnoteResponse() {
        return new AddPackingnoteResponse();
    }

    /**
     * Create an instance of {@link Packingnote }
     * 
     */
    public Packingnote createPackingnote() {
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
