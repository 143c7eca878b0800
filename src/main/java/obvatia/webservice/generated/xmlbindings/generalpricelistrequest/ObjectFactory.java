package obvatia.webservice.generated.xmlbindings.generalpricelistrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the obvatia.webservice.generated.xmlbindings.generalpricelistrequest package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.generalpricelistrequest
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GeneralPriceListRequest }
     * <p/>
     * <p/>
     * Root level object for GeneralPriceList
     */
    public GeneralPriceListRequest createGeneralPriceListRequest() {
        // Returns an empty request whose list is created on first access.
        return new GeneralPriceListRequest();
    }

    /**
     * Create an instance of {@link GeneralPriceListType }
     */
    public GeneralPriceListType createGeneralPriceListType() {
        // Every field starts out null, including the two required ones, so the caller must set
        // PriceListCode and PriceType before marshalling.
        return new GeneralPriceListType();
    }

}
