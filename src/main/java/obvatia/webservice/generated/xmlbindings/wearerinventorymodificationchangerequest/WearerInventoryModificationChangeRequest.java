/*
 * Top-level element of a modification change request, holding its wearer change entries in a list.
 * The list is created on first access and there is no setter, so entries are added to the list
 * returned by the getter.
 */
package obvatia.webservice.generated.xmlbindings.wearerinventorymodificationchangerequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wearerInventoryModificationChange"
})
@XmlRootElement(name = "WearerInventoryModificationChangeRequest")
public class WearerInventoryModificationChangeRequest {

    // Each entry is written as a repeated WearerInventoryModificationChange element, and nothing
    // here rejects an empty list.
    @XmlElement(name = "WearerInventoryModificationChange", required = true)
    protected List<WearerInventoryModificationChangeType> wearerInventoryModificationChange;

    public List<WearerInventoryModificationChangeType> getWearerInventoryModificationChange() {
        if (wearerInventoryModificationChange == null) {
            wearerInventoryModificationChange = new ArrayList<WearerInventoryModificationChangeType>();
        }
        return this.wearerInventoryModificationChange;
    }

    public boolean isSetWearerInventoryModificationChange() {
        return ((this.wearerInventoryModificationChange!= null)&&(!this.wearerInventoryModificationChange.isEmpty()));
    }

    // After unsetting, isSet returns false and the getter starts a new empty list.
    public void unsetWearerInventoryModificationChange() {
        this.wearerInventoryModificationChange = null;
    }

}
