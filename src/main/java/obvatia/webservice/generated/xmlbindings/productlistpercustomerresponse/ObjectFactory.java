package obvatia.webservice.generated.xmlbindings.productlistpercustomerresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry that JAXB reads to build instances of this package's types. Every type that a context
 * must reach through this package needs a factory method here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.productlistpercustomerresponse
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductListPerCustomerTypeResponse }
     *
     */
    public ProductListPerCustomerTypeResponse createProductListPerCustomerTypeResponse() {
        // Plain constructor call, so the list inside starts null and is created only on first
        // access.
        return new ProductListPerCustomerTypeResponse();
    }

    /**
     * Create an instance of {@link ProductListPerCustomerIDType }
     *
     */
    public ProductListPerCustomerIDType createProductListPerCustomerIDType() {
        // The new instance has ID 0 and a null nested customer element until setters are called.
        return new ProductListPerCustomerIDType();
    }

}
