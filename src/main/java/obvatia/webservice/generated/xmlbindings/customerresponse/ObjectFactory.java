package obvatia.webservice.generated.xmlbindings.customerresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
Java content interface and Java element interface 
generated in the obvatia.webservice.generated.xmlbindings.customerresponse package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.customerresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CustomerResponse }
     * 
     */
    public CustomerResponse createCustomerResponse() {
        // The new response holds no CustomerID entries. Its list is created on the first
        // getCustomerID call.
        return new CustomerResponse();
    }

    /**
     * Create an instance of {@link CustomerIDType }
     * 
     */
    public CustomerIDType createCustomerIDType() {
        // The new instance has customerID 0 and customer null. Set both before marshalling if they
        // matter.
        return new CustomerIDType();
    }

}
