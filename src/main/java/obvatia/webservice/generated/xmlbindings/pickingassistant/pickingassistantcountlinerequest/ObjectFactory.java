/*
 * Registry that JAXB uses to create this package's single request class.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlinerequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public PickingAssistantCountLineRequest createPickingAssistantCountLineRequest() {
        return new PickingAssistantCountLineRequest();
    }

}
