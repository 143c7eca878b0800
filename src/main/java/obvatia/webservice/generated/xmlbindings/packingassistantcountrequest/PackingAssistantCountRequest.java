package obvatia.webservice.generated.xmlbindings.packingassistantcountrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}MobileDevice_ID"/>
 *         &lt;element ref="{}PackingNote_ID"/>
 *         &lt;element ref="{}Employee_ID" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "mobileDeviceID",
        "packingNoteID",
        "employeeID"
})
@XmlRootElement(name = "PackingAssistantCountRequest")
public class PackingAssistantCountRequest
{

    // The device ID is required and held as a primitive, so it is never omitted and defaults to 0.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    // Unlike the container scan request, the packing note ID is required here, so it is a
    // primitive long.
    @XmlElement(name = "PackingNote_ID")
    protected long packingNoteID;
    // The only optional field; null leaves the Employee_ID element out.
    @XmlElement(name = "Employee_ID")
    protected Long employeeID;

    /**
     * Gets the value of the mobileDeviceID property.
     *
     * @return
     *     possible object is
     *     {@link long }
     *
     */
    public long getMobileDeviceID()
    {
        return this.mobileDeviceID;
    }

    /**
     * Sets the value of the mobileDeviceID property.
     *
     * @param value
     *     allowed object is
     *     {@link long }
     *
     */
    public void setMobileDeviceID( long value )
    {
        this.mobileDeviceID = value;
    }

    /**
     * Checks whether the mobileDeviceID property is set;
     * as a primitive it always is.
     *
     * @return
     *     always true
     *
     */
    public boolean isSetMobileDeviceID()
    {
        // Always true because a primitive long cannot be unset.
        return true;
    }

    /**
     * Gets the value of the packingNoteID property.
     *
     * @return
     *     possible object is
     *     {@link long }
     *
     */
    public long getPackingNoteID()
    {
        return this.packingNoteID;
    }

    /**
     * Sets the value of the packingNoteID property.
     *
     * @param value
     *     allowed object is
     *     {@link long }
     *
     */
    public void setPackingNoteID( long value )
    {
        this.packingNoteID = value;
    }

    /**
     * Checks whether the packingNoteID property is set;
     * as a primitive it always is.
     *
     * @return
     *     always true
     *
     */
    public boolean isSetPackingNoteID()
    {
        // Always true; a packing note ID of 0 cannot be told apart from one that was never set.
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
    public Long getEmployeeID()
    {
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
    public void setEmployeeID( Long value )
    {
        this.employeeID = value;
    }

    /**
     * Checks whether the employeeID property is set.
     *
     * @return
     *     true if the property is not null
     *
     */
    public boolean isSetEmployeeID()
    {
        // Only null counts as unset for the employee ID.
        return this.employeeID != null;
    }

}
