package obvatia.webservice.generated.xmlbindings.productsoilcountresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.productsoilcountresponse package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.productsoilcountresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductSoilCountResponse }
     * 
     */
    public ProductSoilCountResponse createProductSoilCountResponse() {
        // Returns an instance with an empty result list, which is allowed by minOccurs zero.
        return new ProductSoilCountResponse();
    }

    /**
     * Create an instance of {@link ProductSoilCountResType }
     * 
     */
    public ProductSoilCountResType createProductSoilCountResType() {
        // Product starts null even though the schema requires it.
        return new ProductSoilCountResType();
    }

    /**
     * Create an instance of {@link ProductType }
     * 
     */
    public ProductType createProductType() {
        // Primitive ids start at zero and all optional wrapper fields start null, so they are left
        // out on output.
        return new ProductType();
    }

}
