/*
 * Registry JAXB uses to create new, empty delivery note print requests.
 */
package obvatia.webservice.generated.xmlbindings.printclientdeliverynoterequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public PrintClientDeliveryNoteRequest createPrintClientDeliveryNoteRequest() {
        return new PrintClientDeliveryNoteRequest();
    }

}
