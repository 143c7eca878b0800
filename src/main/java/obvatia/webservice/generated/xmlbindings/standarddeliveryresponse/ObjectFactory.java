package obvatia.webservice.generated.xmlbindings.standarddeliveryresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the StandardDeliveryResponse binding classes.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB needs a public no-argument constructor for this registry.
     */
    public ObjectFactory() {
    }

    /**
     * @return a new StandardDeliveryResponse
     */
    public StandardDeliveryResponse createStandardDeliveryResponse() {
        // The new response has no deliveries wrapper until one is set.
        return new StandardDeliveryResponse();
    }

    /**
     * @return a new ArrayOfStandardDelivery
     */
    public ArrayOfStandardDelivery createArrayOfStandardDelivery() {
        // The new wrapper's product list is created on first access.
        return new ArrayOfStandardDelivery();
    }

    /**
     * @return a new StandardDeliveryProduct
     */
    public StandardDeliveryProduct createStandardDeliveryProduct() {
        // Every field of the new product, required ones included, starts as null.
        return new StandardDeliveryProduct();
    }
}
