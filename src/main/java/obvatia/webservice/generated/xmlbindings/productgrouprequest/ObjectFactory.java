package obvatia.webservice.generated.xmlbindings.productgrouprequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.productgrouprequest package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.productgrouprequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductGroupRequest }
     * 
     */
    public ProductGroupRequest createProductGroupRequest() {
        // The returned request starts with no ProductGroup list; getProductGroup creates it
        // lazily, so isSetProductGroup is false until an item is added.
        return new ProductGroupRequest();
    }

    /**
     * Create an instance of {@link ProductGroupType }
     * 
     */
    public ProductGroupType createProductGroupType() {
        // Unlike the response binding, every field here, including the Boolean flags, starts as
        // null and counts as unset.
        return new ProductGroupType();
    }

}
