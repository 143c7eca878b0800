package obvatia.webservice.generated.xmlbindings.deliveryvariationrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * obvatia.webservice.generated.xmlbindings.deliveryvariationrequest package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * obvatia.webservice.generated.xmlbindings.deliveryvariationrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DeliveryVariationRequest }
     * 
     */
    public DeliveryVariationRequest createDeliveryVariationRequest() {
        // Each call returns a fresh, empty request with its deliveryvariation field still null.
        return new DeliveryVariationRequest();
    }

    /**
     * Create an instance of {@link DeliveryVariation }
     * 
     */
    public DeliveryVariation createDeliveryVariation() {
        // The new instance has its numbers at 0, its flags false and all object fields null, so
        // required fields must be set before sending.
        return new DeliveryVariation();
    }

    /**
     * Create an instance of {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp createDateTimeStamp() {
        // All seven fields start as null, including the year, month and day that the schema
        // requires.
        return new DateTimeStamp();
    }

}
