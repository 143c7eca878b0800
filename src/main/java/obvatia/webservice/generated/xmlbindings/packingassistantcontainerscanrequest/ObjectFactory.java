package obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the JAXB classes of the
 * obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest package.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Creates a new ObjectFactory.
     */
    public ObjectFactory() { }

    /** Create an instance of PackingAssistantContainerScanRequest
     * @return new PackingAssistantContainerScanRequest object reference
     */
    public obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest.PackingAssistantContainerScanRequest createPackingAssistantContainerScanRequest() { 
        // The new request has mobileDeviceID 0, and every reference field, including the required
        // containerIDCode, is null.
        return new obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest.PackingAssistantContainerScanRequest(); 
    }
    
}
