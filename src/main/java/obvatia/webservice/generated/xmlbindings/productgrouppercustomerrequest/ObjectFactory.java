package obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductGroupPerCustomerRequest }
     * 
     */
    public ProductGroupPerCustomerRequest createProductGroupPerCustomerRequest() {
        // Returns a request whose list is created lazily on first access to the getter.
        return new ProductGroupPerCustomerRequest();
    }

    /**
     * Create an instance of {@link ProductGroupPerCustomerType }
     * 
     */
    public ProductGroupPerCustomerType createProductGroupPerCustomerType() {
        // This type is named in the schema, so JAXB needs a factory method for it even though no
        // root element uses it directly.
        return new ProductGroupPerCustomerType();
    }

}
