package obvatia.webservice.generated.xmlbindings.addwearerresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WearerEmployment complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerEmployment", propOrder = {
    "wearerEmploymentID",
    "wearerInventoryID",
    "workOrderNumber",
    "workOrderID"
})
public class WearerEmployment {

    // This is a primitive, so a missing element reads as 0 and cannot be told from a real ID of 0.
    @XmlElement(name = "WearerEmployment_ID")
    protected long wearerEmploymentID;
    // The type attribute makes each repeated element bind to a boxed Long in the list.
    @XmlElement(name = "WearerInventory_ID", type = Long.class)
    protected List<Long> wearerInventoryID;
    @XmlElement(name = "WorkOrderNumber")
    protected Long workOrderNumber;
    @XmlElement(name = "WorkOrder_ID")
    protected Long workOrderID;

    /**
     * Gets the value of the wearerEmploymentID property.
     * 
     */
    public long getWearerEmploymentID() {
        return wearerEmploymentID;
    }

    /**
     * Sets the value of the wearerEmploymentID property.
     * 
     */
    public void setWearerEmploymentID(long value) {
        this.wearerEmploymentID = value;
    }

    public boolean isSetWearerEmploymentID() {
        // The primitive field always holds a value, so this is always true, even when the element
        // never appeared.
        return true;
    }

    /**
     * Gets the value of the wearerInventoryID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wearerInventoryID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWearerInventoryID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     */
    public List<Long> getWearerInventoryID() {
        // The list is created on first read, so the getter never returns null and edits go
        // straight into this object.
        if (wearerInventoryID == null) {
            wearerInventoryID = new ArrayList<Long>();
        }
        return this.wearerInventoryID;
    }

    public boolean isSetWearerInventoryID() {
        // An empty list reports unset, just like a null one.
        return ((this.wearerInventoryID!= null)&&(!this.wearerInventoryID.isEmpty()));
    }

    public void unsetWearerInventoryID() {
        // After unsetting, the next getter call returns a new empty list, not the one handed out
        // before.
        this.wearerInventoryID = null;
    }

    /**
     * Gets the value of the workOrderNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getWorkOrderNumber() {
        return workOrderNumber;
    }

    /**
     * Sets the value of the workOrderNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setWorkOrderNumber(Long value) {
        this.workOrderNumber = value;
    }

    public boolean isSetWorkOrderNumber() {
        // Null means the element was absent; the wrapper type allows that, unlike the employment
        // ID.
        return (this.workOrderNumber!= null);
    }

    /**
     * Gets the value of the workOrderID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getWorkOrderID() {
        return workOrderID;
    }

    /**
     * Sets the value of the workOrderID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setWorkOrderID(Long value) {
        this.workOrderID = value;
    }

    public boolean isSetWorkOrderID() {
        return (this.workOrderID!= null);
    }

}
