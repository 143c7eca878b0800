package obvatia.webservice.generated.xmlbindings.removetransactionsrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the generated package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: 
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RemoveTransactionRequest }
     * 
     */
    public RemoveTransactionRequest createRemoveTransactionRequest() {
        // Each call returns a new, empty request whose transaction date is null and whose
        // includedelete flag is false.
        return new RemoveTransactionRequest();
    }

    /**
     * Create an instance of {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp createDateTimeStamp() {
        // This DateTimeStamp belongs to the removetransactionsrequest package and is a different
        // class from the one in abswebgenerictypes.
        return new DateTimeStamp();
    }

}
