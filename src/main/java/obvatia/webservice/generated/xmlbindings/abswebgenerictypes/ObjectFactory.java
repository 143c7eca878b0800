package obvatia.webservice.generated.xmlbindings.abswebgenerictypes;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.abswebgenerictypes package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.abswebgenerictypes
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp createDateTimeStamp() {
        // Each factory method returns a fresh object with every property null.
        return new DateTimeStamp();
    }

    /**
     * Create an instance of {@link AddressType }
     * 
     */
    public AddressType createAddressType() {
        // AddressType is created here, though its class is not in this package listing.
        return new AddressType();
    }

    /**
     * Create an instance of {@link TimeType }
     * 
     */
    public TimeType createTimeType() {
        return new TimeType();
    }

}
