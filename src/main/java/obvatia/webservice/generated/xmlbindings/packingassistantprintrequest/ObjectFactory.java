package obvatia.webservice.generated.xmlbindings.packingassistantprintrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry to find how to create the request type when it builds a context for
 * this package.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.packingassistantprintrequest
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantPrintRequest }
     */
    public PackingAssistantPrintRequest createPackingAssistantPrintRequest() {
        // Returns an empty request whose fields hold Java defaults until they are set.
        return new PackingAssistantPrintRequest();
    }

}
