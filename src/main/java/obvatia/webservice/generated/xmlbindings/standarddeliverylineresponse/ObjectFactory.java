package obvatia.webservice.generated.xmlbindings.standarddeliverylineresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the StandardDeliveryLineResponse binding classes.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB needs a public no-argument constructor to instantiate this registry when a context is
     * built from the package.
     */
    public ObjectFactory() {
    }

    /**
     * @return a new StandardDeliveryLineResponse
     */
    public StandardDeliveryLineResponse createStandardDeliveryLineResponse() {
        // Returns an empty instance whose list field stays null until its getter is first called.
        return new StandardDeliveryLineResponse();
    }

    /**
     * @return a new StandardDeliveryLineIDType
     */
    public StandardDeliveryLineIDType createStandardDeliveryLineIDType() {
        // The returned instance has an ID of zero and no line until the setters are called.
        return new StandardDeliveryLineIDType();
    }
}
