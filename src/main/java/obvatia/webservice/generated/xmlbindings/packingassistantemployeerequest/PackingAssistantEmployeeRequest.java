package obvatia.webservice.generated.xmlbindings.packingassistantemployeerequest;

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
 *         &lt;element name="EmployeeNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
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
    "employeeNumber"
})
@XmlRootElement(name = "PackingAssistantEmployeeRequest")
public class PackingAssistantEmployeeRequest {

    // Primitive long, so an absent MobileDevice_ID element cannot be told apart from 0; the schema
    // requires it, and it is always written on marshalling.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    // Also a primitive, so an unset employee number marshals as 0 rather than being omitted.
    @XmlElement(name = "EmployeeNumber")
    protected long employeeNumber;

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
        // Always true because a primitive field has no unset state; callers cannot use this to
        // detect a missing element.
        return true;
    }

    /**
     * Gets the value of the employeeNumber property.
     * 
     */
    public long getEmployeeNumber() {
        return employeeNumber;
    }

    /**
     * Sets the value of the employeeNumber property.
     * 
     */
    public void setEmployeeNumber(long value) {
        this.employeeNumber = value;
    }

    /**
     * Returns true if property employeeNumber is set.
     */
    public boolean isSetEmployeeNumber() {
        return true;
    }

}
