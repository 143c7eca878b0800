package obvatia.webservice.generated.xmlbindings.quitwearerresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The two numbers are written in propOrder sequence, number first and ID second.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkOrder", propOrder = {
    "workOrderNumber",
    "workOrderID"
})
public class WorkOrder {

    @XmlElement(name = "WorkOrderNumber")
    protected long workOrderNumber;
    // The XML name has an underscore, unlike the field name.
    @XmlElement(name = "WorkOrder_ID")
    protected long workOrderID;

    /**
     * Gets the value of the workOrderNumber property.
     * 
     */
    public long getWorkOrderNumber() {
        return workOrderNumber;
    }

    /**
     * Sets the value of the workOrderNumber property.
     * 
     */
    public void setWorkOrderNumber(long value) {
        this.workOrderNumber = value;
    }

    /**
     * Gets the value of the workOrderID property.
     * 
     */
    public long getWorkOrderID() {
        return workOrderID;
    }

    /**
     * Sets the value of the workOrderID property.
     * 
     */
    public void setWorkOrderID(long value) {
        this.workOrderID = value;
    }

    // Both fields are primitives, so these checks always return true, even when a value is 0.
    public boolean isSetWorkOrderNumber() {
        return true;
    }

    public boolean isSetWorkOrderID() {
        return true;
    }

}
