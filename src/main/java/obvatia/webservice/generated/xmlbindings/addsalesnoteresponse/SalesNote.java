package obvatia.webservice.generated.xmlbindings.addsalesnoteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes element order on output; reordering these names changes the XML sequence
 * that is produced.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SalesNote", propOrder = {
    "salesNoteNumber",
    "workOrderID"
})
public class SalesNote {

    // A primitive long has no unset state, so an absent element reads back as 0 and is always
    // written out.
    @XmlElement(name = "SalesNoteNumber")
    protected long salesNoteNumber;
    @XmlElement(name = "WorkOrder_ID")
    protected long workOrderID;

    /**
     * Gets the value of the salesNoteNumber property.
     * 
     */
    public long getSalesNoteNumber() {
        return salesNoteNumber;
    }

    /**
     * Sets the value of the salesNoteNumber property.
     * 
     */
    public void setSalesNoteNumber(long value) {
        this.salesNoteNumber = value;
    }

    /**
     * Gets a value indicating whether the salesNoteNumber property is set.
     * 
     */
    public boolean isSetSalesNoteNumber() {
        // Always true, because a primitive field can't be null; a zero value can't be told apart
        // from a missing one.
        return true;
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

    /**
     * Gets a value indicating whether the workOrderID property is set.
     * 
     */
    public boolean isSetWorkOrderID() {
        // Same as for salesNoteNumber: a missing WorkOrder_ID and a zero both give 0 here.
        return true;
    }

}
