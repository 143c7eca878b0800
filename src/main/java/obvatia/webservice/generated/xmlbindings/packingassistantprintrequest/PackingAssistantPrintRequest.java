/*
 * Binds the print request XML document to a Java object through JAXB field access, writing the
 * child elements in the fixed order MobileDevice_ID, PackingNote_ID, Employee_ID, Colli,
 * PrintOrderForm. The two ID fields are primitives, so they always hold a value and their isSet
 * methods return true. The other three fields are boxed and stay null until they are set or
 * unmarshalled, and their isSet methods report that.
 */
package obvatia.webservice.generated.xmlbindings.packingassistantprintrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mobileDeviceID",
    "packingNoteID",
    "employeeID",
    "colli",
    "printOrderForm"
})
@XmlRootElement(name = "PackingAssistantPrintRequest")
public class PackingAssistantPrintRequest {

    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "PackingNote_ID")
    protected long packingNoteID;
    @XmlElement(name = "Employee_ID")
    protected Long employeeID;
    // Getters return the raw field, so getColli and isPrintOrderForm give null rather than 0 or
    // false when the element was absent.
    @XmlElement(name = "Colli", defaultValue = "0")
    protected Short colli;
    @XmlElement(name = "PrintOrderForm", defaultValue = "false")
    protected Boolean printOrderForm;

    public long getMobileDeviceID() {
        return mobileDeviceID;
    }

    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }

    // Always true because a primitive long cannot be absent, so an unset ID reads as 0.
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

    // False when no Employee_ID was given, because the field is still null.
    public boolean isSetEmployeeID() {
        return (this.employeeID!= null);
    }

    public Short getColli() {
        return colli;
    }

    public void setColli(Short value) {
        this.colli = value;
    }

    public boolean isSetColli() {
        return (this.colli!= null);
    }

    public Boolean isPrintOrderForm() {
        return printOrderForm;
    }

    public void setPrintOrderForm(Boolean value) {
        this.printOrderForm = value;
    }

    public boolean isSetPrintOrderForm() {
        return (this.printOrderForm!= null);
    }

}
