/*
 * Binds the WorkOrder element of the inventory response as two long values, WorkOrderNumber
 * followed by WorkOrder_ID.
 */
package obvatia.webservice.generated.xmlbindings.addwearerinventoryresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkOrder", propOrder = {
    "workOrderNumber",
    "workOrderID"
})
public class WorkOrder {

    // Primitive longs are always written, as 0 when never set, because they cannot hold an absent
    // value.
    @XmlElement(name = "WorkOrderNumber")
    protected long workOrderNumber;
    @XmlElement(name = "WorkOrder_ID")
    protected long workOrderID;

    public long getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(long value) {
        this.workOrderNumber = value;
    }

    // Always true because a primitive long cannot be unset, so a value of 0 cannot be told apart
    // from a missing element.
    public boolean isSetWorkOrderNumber() {
        return true;
    }

    public long getWorkOrderID() {
        return workOrderID;
    }

    public void setWorkOrderID(long value) {
        this.workOrderID = value;
    }

    // Always true for the same reason as the work order number: the field is a primitive long.
    public boolean isSetWorkOrderID() {
        return true;
    }

}
