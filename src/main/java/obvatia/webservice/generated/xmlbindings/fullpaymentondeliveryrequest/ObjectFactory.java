package obvatia.webservice.generated.xmlbindings.fullpaymentondeliveryrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds the bound classes of this package through this registry; a class missing from here
 * may not be known to the context.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * obvatia.webservice.generated.xmlbindings.fullpaymentondeliveryrequest
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FullPaymentOnDeliveryRequest } Create XML
     * object
     *
     * @return A new instance of {@link FullPaymentOnDeliveryRequest }.
     */
    public FullPaymentOnDeliveryRequest createFullPaymentOnDeliveryRequest() {
        // Returns an empty request whose fields are 0 and false until set.
        return new FullPaymentOnDeliveryRequest();
    }

}
