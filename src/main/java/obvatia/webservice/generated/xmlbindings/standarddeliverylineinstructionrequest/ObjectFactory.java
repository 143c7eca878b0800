package obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry to discover the request classes of this package.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link StandardDeliveryLineInstructionRequest }
     * 
     */
    public StandardDeliveryLineInstructionRequest createStandardDeliveryLineInstructionRequest() {
        // The new request has a null line list until getStandardDeliveryLine is first called.
        return new StandardDeliveryLineInstructionRequest();
    }

    /**
     * Create an instance of {@link StandardDeliveryLineType }
     * 
     */
    public StandardDeliveryLineType createStandardDeliveryLineType() {
        // The new line starts with null references, IDs of 0 and no instructions.
        return new StandardDeliveryLineType();
    }

}
