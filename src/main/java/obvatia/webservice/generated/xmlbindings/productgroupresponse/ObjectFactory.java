package obvatia.webservice.generated.xmlbindings.productgroupresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.productgroupresponse package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.productgroupresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductGroupResponse }
     * 
     */
    public ProductGroupResponse createProductGroupResponse() {
        // The returned response starts with both lists null; each is created on its first getter
        // call.
        return new ProductGroupResponse();
    }

    /**
     * Create an instance of {@link ProductGroupType }
     * 
     */
    public ProductGroupType createProductGroupType() {
        // This ProductGroupType is a separate class from the request one with the same name; they
        // differ in required fields and primitive flags, so values must be copied field by field.
        return new ProductGroupType();
    }

}
