package obvatia.webservice.generated.xmlbindings.packingassistantcountrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the JAXB classes of the
 * obvatia.webservice.generated.xmlbindings.packingassistantcountrequest package.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Creates a new ObjectFactory.
     */
    public ObjectFactory() { }

    /** Create an instance of PackingAssistantCountRequest
     * @return new PackingAssistantCountRequest object reference
     */
    public obvatia.webservice.generated.xmlbindings.packingassistantcountrequest.PackingAssistantCountRequest createPackingAssistantCountRequest() { 
        // The new request has both required IDs at 0 and a null employee ID.
        return new obvatia.webservice.generated.xmlbindings.packingassistantcountrequest.PackingAssistantCountRequest(); 
    }
    
}
