/*
 * JAXB uses this registry to build the response root and its WorkOrder child. Each method returns
 * a new object with no fields set.
 */
package obvatia.webservice.generated.xmlbindings.addwearerinventoryresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {    
	public ObjectFactory() {
    }

    public AddWearerInventoryResponse createAddWearerInventoryResponse() {
        return new AddWearerInventoryResponse();
    }

    public WorkOrder createWorkOrder() {
        return new WorkOrder();
    }

}
