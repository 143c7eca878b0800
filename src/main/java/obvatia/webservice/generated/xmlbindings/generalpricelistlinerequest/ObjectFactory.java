package obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds both classes of this package through this registry.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GeneralPriceListLineRequest } Create XML
     * object
     *
     * @return A new instance of {@link GeneralPriceListLineRequest }.
     */
    public GeneralPriceListLineRequest createGeneralPriceListLineRequest() {
        // Its line list starts null and is created on first access.
        return new GeneralPriceListLineRequest();
    }

    /** Create an instance of {@link GeneralPriceListLineType } Create XML
     * object
     *
     * @return A new instance of {@link GeneralPriceListLineType }.
     */
    public GeneralPriceListLineType createGeneralPriceListLineType() {
        // Every field starts null, so nothing is written until set.
        return new GeneralPriceListLineType();
    }

}
