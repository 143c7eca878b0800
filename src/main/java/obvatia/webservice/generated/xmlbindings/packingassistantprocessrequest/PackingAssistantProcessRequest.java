/*
 * Binds the process request XML document through JAXB field access, writing MobileDevice_ID,
 * PackingNote_ID and Employee_ID in that order. The two IDs are primitives, so they default to 0
 * and always count as set. Employee_ID is a boxed Long that stays null when absent, so it is the
 * only value that can be reported as unset.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantprocessrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mobileDeviceID",
    "packingNoteID",
    "employeeID"
})
@XmlRootElement(name = "PackingAssistantProcessRequest")
public class PackingAssistantProcessRequest {

    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "PackingNote_ID")
    protected long packingNoteID;
    @XmlElement(name = "Employee_ID")
    protected Long employeeID;

    public long getMobileDeviceID() {
        return mobileDeviceID;
    }

    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }

    public boolean isSetMobileDeviceID() {
        return true;
    }

    public long getPackingNoteID() {
        return packingNoteID;
    }

    public void setPackingNoteID(long value) {
        this.packingNoteID = value;
    }

    public boolean isSetPackingNoteID() {
        return true;
    }

    public Long getEmployeeID() {
        return employeeID;
    }

    public void setEmployeeID(Long value) {
        this.employeeID = value;
    }

    // Returns false when the Employee_ID element was absent or the field was set to null, which
    // separates the missing case from a real ID.
    public boolean isSetEmployeeID() {
        return (this.employeeID!= null);
    }

}
