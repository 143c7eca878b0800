package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerrequest;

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
 *         &lt;element name="Employee_ID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="ContainerIDCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "employeeID",
    "containerIDCode"
})
@XmlRootElement(name = "PackingAssistantPackingNoteContainerRequest")
public class PackingAssistantPackingNoteContainerRequest {

    // Order of fields in propOrder fixes the element sequence MobileDevice_ID, Employee_ID,
    // ContainerIDCode; changing it changes the wire order the schema expects.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    // Boxed Long because Employee_ID is optional (minOccurs zero); null omits the element, while 0
    // would send an explicit zero.
    @XmlElement(name = "Employee_ID")
    protected Long employeeID;
    // Required, yet a null value is still possible in Java; JAXB omits the element when
    // marshalling it then.
    @XmlElement(name = "ContainerIDCode", required = true)
    protected String containerIDCode;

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
        // True only when an employee ID was given, so callers can tell an absent optional element
        // from an explicit value.
        return (this.employeeID!= null);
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
    public void setContainerIDCode(String value) {
        this.containerIDCode = value;
    }

    /**
     * Returns true if property containerIDCode is set.
     */
    public boolean isSetContainerIDCode() {
        // False when the container code is missing even though the schema requires it.
        return (this.containerIDCode!= null);
    }

}
