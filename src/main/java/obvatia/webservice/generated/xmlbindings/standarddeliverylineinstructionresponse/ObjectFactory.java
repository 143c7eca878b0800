package obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry to discover the instruction response classes.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link StandardDeliveryLineResponse }
     * 
     */
    public StandardDeliveryLineResponse createStandardDeliveryLineResponse() {
        // The new response has no ID list until its getter is first called.
        return new StandardDeliveryLineResponse();
    }

    /**
     * Create an instance of {@link StandardDeliveryLineIDType }
     * 
     */
    public StandardDeliveryLineIDType createStandardDeliveryLineIDType() {
        // The new entry has an ID of 0 and a null line.
        return new StandardDeliveryLineIDType();
    }

}
