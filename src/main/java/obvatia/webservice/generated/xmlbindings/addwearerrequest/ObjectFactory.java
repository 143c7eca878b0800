/*
 * JAXB uses this registry to create the request root and each nested type: Wearer,
 * WearerEmployment, WearerInventory and Modification. Every method returns a new, empty instance.
 */
package obvatia.webservice.generated.xmlbindings.addwearerrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	public ObjectFactory() {
    }

    public AddWearerRequest createAddWearerRequest() {
        return new AddWearerRequest();
    }

    public Wearer createWearer() {
        return new Wearer();
    }

    public Modification createModification() {
        return new Modification();
    }
    
    public WearerInventory createWearerInventory() {
        return new WearerInventory();
    }

    public WearerEmployment createWearerEmployment() {
        return new WearerEmployment();
    }

}
