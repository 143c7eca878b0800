package obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link InactivateCustomerRequest }
     * <p/>
     * <p/>
     * Root level object for InactivateCustomer
     */
    public InactivateCustomerRequest createInactivateCustomerRequest() {
        // The request starts with no customers; add them through the live list.
        return new InactivateCustomerRequest();
    }

    /**
     * Create an instance of {@link InactivateCustomerType }
     * <p/>
     * <p/>
     * The fields that can be set in the request to inactivate a customer.
     */
    public InactivateCustomerType createInactivateCustomerType() {
        // The customer number starts at 0 and every optional field starts out null.
        return new InactivateCustomerType();
    }

}
