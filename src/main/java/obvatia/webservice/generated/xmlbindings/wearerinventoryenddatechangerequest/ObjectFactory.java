/*
 * Gives JAXB a factory method for each of this package's three binding classes, each returning a
 * new empty instance with no fields set.
 */
package obvatia.webservice.generated.xmlbindings.wearerinventoryenddatechangerequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public WearerInventoryEndDateChangeRequest createWearerInventoryEndDateChangeRequest() {
        return new WearerInventoryEndDateChangeRequest();
    }

    public WearerEmployment createWearerEmployment() {
        return new WearerEmployment();
    }

    public EndDateChange createEndDateChange() {
        return new EndDateChange();
    }

}
