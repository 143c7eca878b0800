package obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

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
 *         &lt;element ref="{}PackingNote_ID" minOccurs="0"/>
 *         &lt;element ref="{}Employee_ID" minOccurs="0"/>
 *         &lt;element ref="{}ContainerIDCode"/>
 *         &lt;element ref="{}ScanTimestamp" minOccurs="0"/>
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
        "employeeID",
        "containerIDCode",
        "scanTimestamp"
})
@XmlRootElement(name = "PackingAssistantContainerScanRequest")
public class PackingAssistantContainerScanRequest
{

    // The device ID is required and held as a primitive, so an unset value goes out as 0.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    // Optional here, so it is boxed; null leaves the element out.
    @XmlElement(name = "PackingNote_ID")
    protected Long packingNoteID;
    // Boxed to keep the optional element absent when null.
    @XmlElement(name = "Employee_ID")
    protected Long employeeID;
    // required = true marks the element as mandatory in the schema, but the field can still be
    // null until it is set.
    @XmlElement(name = "ContainerIDCode", required = true)
    protected String containerIDCode;
    // Null leaves the optional scan time out of the message.
    @XmlElement(name = "ScanTimestamp")
    protected DateTimeStamp scanTimestamp;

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
        return mobileDeviceID;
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
        // A primitive always has a value, so this is true even when the ID is still 0.
        return true;
    }

    /**
     * Gets the value of the packingNoteID property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getPackingNoteID()
    {
        return packingNoteID;
    }

    /**
     * Sets the value of the packingNoteID property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setPackingNoteID( Long value )
    {
        this.packingNoteID = value;
    }

    /**
     * Checks whether the packingNoteID property is set.
     *
     * @return
     *     true if the property is not null
     *
     */
    public boolean isSetPackingNoteID()
    {
        // Only null counts as unset; 0 is a set value.
        return this.packingNoteID != null;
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
        return this.employeeID != null;
    }

    /**
     * Gets the value of the containerIDCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getContainerIDCode() {
        return containerIDCode;
    }

    /**
     * Sets the value of the containerIDCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setContainerIDCode( String value )
    {
        this.containerIDCode =  value;
    }

    /**
     * Checks whether the containerIDCode property is set.
     *
     * @return
     *     true if the property is not null
     *
     */
    public boolean isSetContainerIDCode()
    {
        // An empty string still counts as set; only null does not.
        return this.containerIDCode != null;
    }

    /**
     * Gets the value of the scanTimestamp property.
     *
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *
     */
    public DateTimeStamp getScanTimestamp()
    {
        return this.scanTimestamp;
    }

    /**
     * Sets the value of the scanTimestamp property.
     *
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *
     */
    public void setScanTimestamp( DateTimeStamp value )
    {
        this.scanTimestamp = value;
    }

    /**
     * Checks whether the scanTimestamp property is set.
     *
     * @return
     *     true if the property is not null
     *
     */
    public boolean isSetScanTimestamp()
    {
        // Null is the only unset state for the timestamp.
        return this.scanTimestamp != null;
    }
}
