package obvatia.webservice.generated.xmlbindings.addsalesnoterequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for the request package. A new bound type in this package needs a matching create
 * method here so a JAXBContext built from the package can find it.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.addsalesnoterequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AddSalesNoteRequest }
     * 
     */
    public AddSalesNoteRequest createAddSalesNoteRequest() {
        return new AddSalesNoteRequest();
    }

    /**
     * Create an instance of {@link SalesNote }
     * 
     */
    public SalesNote createSalesNote() {
        return new SalesNote();
    }

    /**
     * Create an instance of {@link SalesNoteLine }
     * 
     */
    public SalesNoteLine createSalesNoteLine() {
        return new SalesNoteLine();
    }

    /**
     * Create an instance of {@link Modification }
     * 
     */
    public Modification createModification() {
        return new Modification();
    }

    /**
     * Create an instance of {@link Emblem }
     * 
     */
    public Emblem createEmblem() {
        return new Emblem();
    }

}
