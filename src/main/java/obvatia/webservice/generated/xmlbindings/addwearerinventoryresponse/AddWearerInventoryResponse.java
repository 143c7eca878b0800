/*
 * JAXB binding for the AddWearerInventoryResponse root element, read and written through its
 * fields. It holds a repeated WearerInventory_ID list of longs followed by an optional WorkOrder
 * child, in that order. The ID list has no setter: its getter creates it on demand, and callers
 * and JAXB fill that same list in place.
 */
package obvatia.webservice.generated.xmlbindings.addwearerinventoryresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wearerInventoryID",
    "workOrder"
})
@XmlRootElement(name = "AddWearerInventoryResponse")
public class AddWearerInventoryResponse {

    @XmlElement(name = "WearerInventory_ID", type = Long.class)
    protected List<Long> wearerInventoryID;
    @XmlElement(name = "WorkOrder")
    protected WorkOrder workOrder;

    // Creates an empty list on first call and returns the live list. Adding to it is how IDs are
    // supplied.
    public List<Long> getWearerInventoryID() {
        if (wearerInventoryID == null) {
            wearerInventoryID = new ArrayList<Long>();
        }
        return this.wearerInventoryID;
    }

    // An empty list counts as unset, the same as null. For example, after calling
    // getWearerInventoryID() alone this still returns false.
    public boolean isSetWearerInventoryID() {
        return ((this.wearerInventoryID != null) && (!this.wearerInventoryID.isEmpty()));
    }

    // Dropping the list to null makes the next getter call start with a fresh empty list.
    public void unsetWearerInventoryID() {
        this.wearerInventoryID = null;
    }

    public WorkOrder getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(WorkOrder value) {
        this.workOrder = value;
    }

    // Null means no WorkOrder element was read or set.
    public boolean isSetWorkOrder() {
        return (this.workOrder != null);
    }

}
