package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelinerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MobileDevice_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="PackingNote_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Employee_ID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mobileDeviceID",
    "packingNoteID",
    "employeeID"
})
@XmlRootElement(name = "PackingAssistantPackingnoteLineRequest")
public class PackingAssistantPackingnoteLineRequest {

    // Element order follows propOrder: MobileDevice_ID, PackingNote_ID, then the optional
    // Employee_ID.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "PackingNote_ID")
    protected long packingNoteID;
    // Boxed so the optional Employee_ID can be left out by leaving it null.
    @XmlElement(name = "Employee_ID")
    protected Long employeeID;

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
     * Returns true if property mobileDeviceID is set.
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
     * Returns true if property packingNoteID is set.
     */
    public boolean isSetPackingNoteID() {
        // Always true because packingNoteID is primitive; a value of 0 is still sent.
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
     * Returns true if property employeeID is set.
     */
    public boolean isSetEmployeeID() {
        return (this.employeeID!= null);
    }

}
