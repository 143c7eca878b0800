package obvatia.webservice.generated.xmlbindings.standarddeliveryrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the StandardDeliveryRequest binding classes.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB needs a public no-argument constructor for this registry.
     */
    public ObjectFactory() {
    }

    /**
     * @return a new StandardDeliveryRequest
     */
    public StandardDeliveryRequest createStandardDeliveryRequest() {
        // The new request has no consumption point delivery until one is set.
        return new StandardDeliveryRequest();
    }

    /**
     * @return a new ConsumptionPointDelivery
     */
    public ConsumptionPointDelivery createConsumptionPointDelivery() {
        // The new delivery has zero numbers and a null delivery date.
        return new ConsumptionPointDelivery();
    }

    /**
     * @return a new DateTimeStamp
     */
    public DateTimeStamp createDateTimeStamp() {
        // All fields of the new stamp, including the required date parts, start as null.
        return new DateTimeStamp();
    }
}
