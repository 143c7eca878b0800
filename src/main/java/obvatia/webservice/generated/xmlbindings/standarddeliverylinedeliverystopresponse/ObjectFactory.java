package obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystopresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry to find the classes of this package when a context is built from it.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystopresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link StandardDeliveryLineDeliveryStopResponse }
     * 
     */
    public StandardDeliveryLineDeliveryStopResponse createStandardDeliveryLineDeliveryStopResponse() {
        // Each call returns a new, empty response whose stop list is still null.
        return new StandardDeliveryLineDeliveryStopResponse();
    }

    /**
     * Create an instance of {@link DelStopType }
     * 
     */
    public DelStopType createDelStopType() {
        // The new stop has ID 0 and no stop until setters are called.
        return new DelStopType();
    }

}
