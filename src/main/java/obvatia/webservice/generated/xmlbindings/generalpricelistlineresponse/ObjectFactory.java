package obvatia.webservice.generated.xmlbindings.generalpricelistlineresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds both response classes through this registry.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * obvatia.webservice.generated.xmlbindings.generalpricelistlineresponse
     */
    public ObjectFactory() {
    }
    
    /**
     * Create an instance of {@link GeneralPriceListLineResponse } Create XML
     * object
     *
     * @return A new instance of {@link GeneralPriceListLineResponse }.
     */
    public GeneralPriceListLineResponse createGeneralPriceListLineResponse() {
        // Its identifier list starts null and is created on first access.
        return new GeneralPriceListLineResponse();
    }

    /**
     * Create an instance of {@link GeneralPriceListLineIDType } Create XML
     * object
     *
     * @return A new instance of {@link GeneralPriceListLineIDType }.
     */
    public GeneralPriceListLineIDType createGeneralPriceListLineIDType() {
        // The identifier starts at 0 and the line at null.
        return new GeneralPriceListLineIDType();
    }

}
