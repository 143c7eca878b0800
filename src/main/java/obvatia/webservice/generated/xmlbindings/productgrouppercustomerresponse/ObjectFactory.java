package obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductGroupPerCustomerResponse }
     * 
     */
    public ProductGroupPerCustomerResponse createProductGroupPerCustomerResponse() {
        // Returns a response whose list is created on first access.
        return new ProductGroupPerCustomerResponse();
    }

    /**
     * Create an instance of {@link ProductGroupPerCustomerIDType }
     * 
     */
    public ProductGroupPerCustomerIDType createProductGroupPerCustomerIDType() {
        // Each list entry of the response is built with this.
        return new ProductGroupPerCustomerIDType();
    }

    /**
     * Create an instance of {@link ProductGroupPerCustomerType }
     * 
     */
    public ProductGroupPerCustomerType createProductGroupPerCustomerType() {
        // Same schema shape as the request type, but a separate class bound to the response
        // namespace.
        return new ProductGroupPerCustomerType();
    }

}
