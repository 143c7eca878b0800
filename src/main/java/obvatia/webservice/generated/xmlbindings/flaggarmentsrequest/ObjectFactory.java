package obvatia.webservice.generated.xmlbindings.flaggarmentsrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.flaggarmentsrequest package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.flaggarmentsrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FlagGarmentsRequest }
     * 
     */
    public FlagGarmentsRequest createFlagGarmentsRequest() {
        return new FlagGarmentsRequest();
    }

    /**
     * Create an instance of {@link FlagGarments }
     * 
     */
    public FlagGarments createFlagGarments() {
        return new FlagGarments();
    }

    /**
     * Create an instance of {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp createDateTimeStamp() {
        // Creates this package's own DateTimeStamp type, which is distinct from the generic one.
        return new DateTimeStamp();
    }

    /**
     * Create an instance of {@link UniqueItem }
     * 
     */
    public UniqueItem createUniqueItem() {
        // Returns an item with both codes null.
        return new UniqueItem();
    }

}
