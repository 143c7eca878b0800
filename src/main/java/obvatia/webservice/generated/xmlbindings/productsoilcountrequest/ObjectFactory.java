package obvatia.webservice.generated.xmlbindings.productsoilcountrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.productsoilcountrequest package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.productsoilcountrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ProductSoilCountRequest }
     * 
     */
    public ProductSoilCountRequest createProductSoilCountRequest() {
        // The new request has no items yet, although the schema needs at least one
        // ProductSoilCount before marshalling.
        return new ProductSoilCountRequest();
    }

    /**
     * Create an instance of {@link ProductSoilCountType }
     * 
     */
    public ProductSoilCountType createProductSoilCountType() {
        // The new item has all three ids at zero and no CountDate, which is required, so the
        // caller must set it.
        return new ProductSoilCountType();
    }

}
