package obvatia.webservice.generated.xmlbindings.deliveryvariationresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the obvatia.webservice.generated.xmlbindings.deliveryvariationresponse package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * JAXB instantiates this registry reflectively, so it needs a public no-argument constructor.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new DeliveryVariationResponse instance.
     * 
     */
    public DeliveryVariationResponse createDeliveryVariationResponse() {
        // Returns an empty response; no fields are set here.
        return new DeliveryVariationResponse();
    }
}
