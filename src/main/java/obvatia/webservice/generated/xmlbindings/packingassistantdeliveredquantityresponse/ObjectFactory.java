/*
 * Registers the single factory method JAXB uses to create empty delivered-quantity response
 * objects for this package.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public PackingAssistantDeliveredQuantityResponse createPackingAssistantDeliveredQuantityResponse() {
        return new PackingAssistantDeliveredQuantityResponse();
    }
}
