package obvatia.webservice.generated.xmlbindings.packingassistantprintresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry to find how to create the response type when it builds a context for
 * this package.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.packingassistantprintresponse
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantPrintResponse }
     */
    public PackingAssistantPrintResponse createPackingAssistantPrintResponse() {
        // Returns a response with no PNID attribute until one is set.
        return new PackingAssistantPrintResponse();
    }

}
