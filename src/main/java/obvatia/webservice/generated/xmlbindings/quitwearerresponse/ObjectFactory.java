package obvatia.webservice.generated.xmlbindings.quitwearerresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry for the response package.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.QuitWearerResponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link QuitWearerResponse }
     * 
     */
    public QuitWearerResponse createQuitWearerResponse() {
        return new QuitWearerResponse();
    }

    /**
     * Create an instance of {@link WorkOrder }
     * 
     */
    public WorkOrder createWorkOrder() {
        // Returns an empty work order with both numbers at 0.
        return new WorkOrder();
    }

}
