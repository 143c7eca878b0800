package obvatia.webservice.generated.xmlbindings.customerservicedaysrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
Java content interface and Java element interface 
generated in the obvatia.webservice.generated.xmlbindings.customerservicedaysrequest package.
&lt;p&gt;An ObjectFactory allows you to programatically 
construct new instances of the Java representation 
for XML content. The Java representation of XML 
content can consist of schema derived interfaces 
and classes representing the binding of schema 
type definitions, element declarations and model 
groups.  Factory methods for each of these are 
provided in this class.
&lt;/p&gt;
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.customerservicedaysrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CustomerServiceDaysRequest }
     * 
     */
    public CustomerServiceDaysRequest createCustomerServiceDaysRequest() {
        // The new request has no CustomerServiceDays. Set one before marshalling, or the required
        // element is left out.
        return new CustomerServiceDaysRequest();
    }

    /**
     * Create an instance of {@link CustomerServiceDaysType }
     * 
     */
    public CustomerServiceDaysType createCustomerServiceDaysType() {
        // The new instance has all three numbers at 0, and YearNumber and every code string set to
        // null.
        return new CustomerServiceDaysType();
    }

}
