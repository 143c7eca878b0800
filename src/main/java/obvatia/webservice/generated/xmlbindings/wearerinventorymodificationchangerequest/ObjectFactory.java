/*
 * Lets JAXB and callers create each of this package's four binding classes, and every method
 * returns a new empty instance.
 */
package obvatia.webservice.generated.xmlbindings.wearerinventorymodificationchangerequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    /**
     * Nested objects built by the other methods are attached to this root through the list getters
     * of their parents.
     */
    public WearerInventoryModificationChangeRequest createWearerInventoryModificationChangeRequest() {
        return new WearerInventoryModificationChangeRequest();
    }

    public WearerInventoryModificationChangeType createWearerInventoryModificationChangeType() {
        return new WearerInventoryModificationChangeType();
    }

    public ModificationChange createModificationChange() {
        return new ModificationChange();
    }

    public Modification createModification() {
        return new Modification();
    }

}
