/*
 * Registers the inventory request classes with JAXB and creates empty instances for building a
 * request.
 */
package obvatia.webservice.generated.xmlbindings.increasewearerinventoryrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	
    public ObjectFactory() {
        
    }

    public IncreaseWearerInventoryRequest createIncreaseWearerInventoryRequest() {
        return new IncreaseWearerInventoryRequest();
    }

    /**
     * The inventory list starts null, and getWearerInventory creates it on first call.
     */
    public WearerEmployment createWearerEmployment() {
        return new WearerEmployment();
    }

    public WearerInventory createWearerInventory() {
        return new WearerInventory();
    }

}
