package obvatia.webservice.generated.xmlbindings.addwearerinventoryrequest;

import obvatia.webservice.generated.xmlbindings.workorderrequesttype.WorkOrderRequestType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder sets the child order: customer, wearer, sequence, inventories, then work order
 * request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerEmployment", propOrder = {
    "customerNumber",
    "wearerNumber",
    "sequenceNumber",
    "wearerInventory",
    "workOrderRequest"
})
public class WearerEmployment {

    // With no @XmlElement here, the element name comes from the field name, so it is
    // customerNumber rather than CustomerNumber like its siblings; renaming the field changes the
    // XML.
    protected long customerNumber;
    // A primitive long, so an absent element reads back as 0 and can't be told apart from an
    // explicit zero.
    @XmlElement(name = "WearerNumber")
    protected long wearerNumber;
    // BigInteger leaves the value unbounded, so it can exceed the range of long.
    @XmlElement(name = "SequenceNumber", required = true)
    protected BigInteger sequenceNumber;
    // Repeated element: each WearerInventory becomes one list entry, kept in document order.
    @XmlElement(name = "WearerInventory", required = true)
    protected List<WearerInventory> wearerInventory;
    @XmlElement(name = "WorkOrderRequest", required = true)
    protected WorkOrderRequestType workOrderRequest;

    /**
     * Gets the value of the customerNumber property.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Gets a value indicating whether the customerNumber property is set.
     * 
     */
    public boolean isSetCustomerNumber() {
        // Always true, because a primitive can't be null.
        return true;
    }

    /**
     * Gets the value of the wearerNumber property.
     * 
     */
    public long getWearerNumber() {
        return wearerNumber;
    }

    /**
     * Sets the value of the wearerNumber property.
     * 
     */
    public void setWearerNumber(long value) {
        this.wearerNumber = value;
    }

    /**
     * Gets a value indicating whether the wearerNumber property is set.
     * 
     */
    public boolean isSetWearerNumber() {
        // Always true, as for customerNumber.
        return true;
    }

    /**
     * Gets the value of the sequenceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Sets the value of the sequenceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSequenceNumber(BigInteger value) {
        this.sequenceNumber = value;
    }

    /**
     * Gets a value indicating whether the sequenceNumber property is set.
     * 
     * @return
     *     Returns true if the sequenceNumber property is not null.
     *     Returns false if the sequenceNumber property is null.
     */
    public boolean isSetSequenceNumber() {
        // Returns false only for null; a zero sequence number still counts as set.
        return sequenceNumber!= null;
    }

    /**
     * Gets the value of the wearerInventory property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wearerInventory property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWearerInventory().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WearerInventory }
     * 
     * 
     */
    public List<WearerInventory> getWearerInventory() {
        // Lazy creation means this getter never returns null, but calling it allocates an empty
        // list as a side effect.
        if (wearerInventory == null) {
            wearerInventory = new ArrayList<WearerInventory>();
        }
        return this.wearerInventory;
    }

    /**
     * Gets a value indicating whether the wearerInventory property is set.
     * 
     * @return
     *     Returns true if the wearerInventory property is not null and not empty.
     *     Returns false if the wearerInventory property is null or empty.
     */
    public boolean isSetWearerInventory() {
        // An empty list counts as unset, the same as null, so calling the getter alone doesn't
        // make this true.
        return ((this.wearerInventory!= null)&&(!this.wearerInventory.isEmpty()));
    }

    /**
     * Sets the value of the wearerInventory property to null.
     * 
     */
    public void unsetWearerInventory() {
        // After this call the next getter call creates a new empty list; references already handed
        // out no longer affect this object.
        this.wearerInventory = null;
    }

    /**
     * Gets the value of the workOrderRequest property.
     * 
     * @return
     *     possible object is
     *     {@link WorkOrderRequestType }
     *     
     */
    public WorkOrderRequestType getWorkOrderRequest() {
        return workOrderRequest;
    }

    /**
     * Sets the value of the workOrderRequest property.
     * 
     * @param value
     *     allowed object is
     *     {@link WorkOrderRequestType }
     *     
     */
    public void setWorkOrderRequest(WorkOrderRequestType value) {
        this.workOrderRequest = value;
    }

    /**
     * Gets a value indicating whether the workOrderRequest property is set.
     * 
     * @return
     *     Returns true if the workOrderRequest property is not null.
     *     Returns false if the workOrderRequest property is null.
     */
    public boolean isSetWorkOrderRequest() {
        // The work order request is required by the schema but may be null here until it is set.
        return workOrderRequest!= null;
    }

}
