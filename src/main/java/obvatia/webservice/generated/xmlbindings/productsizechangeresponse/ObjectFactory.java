package obvatia.webservice.generated.xmlbindings.productsizechangeresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.productsizechangeresponse package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.productsizechangeresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductSizeChangeResponse }
     * 
     */
    public ProductSizeChangeResponse createProductSizeChangeResponse() {
        // Returns a fresh instance with no list allocated and no work order, so both isSet checks
        // report false until content is added.
        return new ProductSizeChangeResponse();
    }

    /**
     * Create an instance of {@link WorkOrder }
     * 
     */
    public WorkOrder createWorkOrder() {
        // Both long fields start at zero, which is also what gets written if they are never set,
        // because primitives cannot be absent.
        return new WorkOrder();
    }

}
