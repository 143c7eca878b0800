package obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the JAXB classes of the
 * obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse package.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Creates a new ObjectFactory.
     */
    public ObjectFactory() { }

    /** Create an instance of PackingAssistantContainerScanResponse
     * @return new PackingAssistantContainerScanResponse object reference
     */
    public obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse.PackingAssistantContainerScanResponse createPackingAssistantContainerScanResponse() {
        // All three attributes of the new response start as null, so none is written until it is
        // set.
        return new obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse.PackingAssistantContainerScanResponse();
    }
    
}
