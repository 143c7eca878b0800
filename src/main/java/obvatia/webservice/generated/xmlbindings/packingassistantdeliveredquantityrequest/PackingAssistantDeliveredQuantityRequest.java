package obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element sequence: MobileDevice_ID, PackingNote_ID, Employee_ID, then
 * DeliveredLines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mobileDeviceID",
    "packingNoteID",
    "employeeID",
    "deliveredLines"
})
@XmlRootElement(name = "PackingAssistantDeliveredQuantityRequest")
public class PackingAssistantDeliveredQuantityRequest {

    // MobileDevice_ID and PackingNote_ID are primitives, so a missing element reads as 0 rather
    // than null.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "PackingNote_ID")
    protected long packingNoteID;
    // Employee_ID is boxed, so null means the element is omitted when the request is written.
    @XmlElement(name = "Employee_ID")
    protected Long employeeID;
    @XmlElement(name = "DeliveredLines")
    protected List<PackingAssistantPackingNoteLineType> deliveredLines;

    /**
     * Gets the value of the mobileDeviceID property.
     * 
     */
    public long getMobileDeviceID() {
        return mobileDeviceID;
    }

    /**
     * Sets the value of the mobileDeviceID property.
     * 
     */
    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }

    /**
     * Checks whether the mobileDeviceID property is set.
     * 
     */
    public boolean isSetMobileDeviceID() {
        return true;
    }

    /**
     * Gets the value of the packingNoteID property.
     * 
     */
    public long getPackingNoteID() {
        return packingNoteID;
    }

    /**
     * Sets the value of the packingNoteID property.
     * 
     */
    public void setPackingNoteID(long value) {
        this.packingNoteID = value;
    }

    /**
     * Checks whether the packingNoteID property is set.
     * 
     */
    public boolean isSetPackingNoteID() {
        return true;
    }

    /**
     * Gets the value of the employeeID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getEmployeeID() {
        return employeeID;
    }

    /**
     * Sets the value of the employeeID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setEmployeeID(Long value) {
        this.employeeID = value;
    }

    /**
     * Checks whether the employeeID property is set.
     * 
     */
    public boolean isSetEmployeeID() {
        return (this.employeeID!= null);
    }

    /**
     * Gets the value of the deliveredLines property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the deliveredLines property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeliveredLines().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PackingAssistantPackingNoteLineType }
     * 
     * 
     */
    public List<PackingAssistantPackingNoteLineType> getDeliveredLines() {
        // Creating the list on first access means callers never receive null.
        if (deliveredLines == null) {
            deliveredLines = new ArrayList<PackingAssistantPackingNoteLineType>();
        }
        return this.deliveredLines;
    }

    /**
     * Checks whether the deliveredLines list exists and is not empty.
     * 
     */
    public boolean isSetDeliveredLines() {
        return ((this.deliveredLines!= null)&&(!this.deliveredLines.isEmpty()));
    }

    /**
     * Unsets the value of the deliveredLines property.
     * 
     */
    public void unsetDeliveredLines() {
        // Dropping the list makes the next getDeliveredLines call return a new empty list.
        this.deliveredLines = null;
    }

}
