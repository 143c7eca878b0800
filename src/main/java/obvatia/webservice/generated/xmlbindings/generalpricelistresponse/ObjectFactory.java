package obvatia.webservice.generated.xmlbindings.generalpricelistresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the obvatia.webservice.generated.xmlbindings.generalpricelistresponse package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.generalpricelistresponse
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GeneralPriceListResponse }
     * <p/>
     * <p/>
     * Root level object for GeneralPriceList
     */
    public GeneralPriceListResponse createGeneralPriceListResponse() {
        // The response starts with no IDs, and its list is created on first access.
        return new GeneralPriceListResponse();
    }

    /**
     * Create an instance of {@link GeneralPriceListIDType }
     * <p/>
     * <p/>
     * Identifies the internal database ID of a GeneralPriceList record.
     */
    public GeneralPriceListIDType createGeneralPriceListIDType() {
        // The ID starts at 0 and the nested price list starts out null.
        return new GeneralPriceListIDType();
    }

    /**
     * Create an instance of {@link GeneralPriceListType }
     */
    public GeneralPriceListType createGeneralPriceListType() {
        // This builds the response-namespace type, which differs from the request package's class
        // of the same name.
        return new GeneralPriceListType();
    }

}
