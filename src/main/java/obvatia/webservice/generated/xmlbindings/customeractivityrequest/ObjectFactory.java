package obvatia.webservice.generated.xmlbindings.customeractivityrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the obvatia.webservice.generated.xmlbindings.customeractivityrequest package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.customeractivityrequest
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CustomerActivityRequest }
     *
     */
    public CustomerActivityRequest createCustomerActivityRequest() {
        // This returns a request whose activity list is still null.
        return new CustomerActivityRequest();
    }

    /**
     * Create an instance of {@link CustomerActivityType }
     *
     */
    public CustomerActivityType createCustomerActivityType() {
        // This returns an activity whose customer number is zero and whose other fields are null.
        return new CustomerActivityType();
    }

}
