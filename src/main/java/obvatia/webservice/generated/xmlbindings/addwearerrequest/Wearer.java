/*
 * Binds the Wearer element of the add-wearer request: identity and name strings, gender, activity
 * dates as DateTimeStamp, WearerEmployment entries and an optional WorkOrderRequestType. With
 * field access, JAXB reads and writes the fields directly in propOrder sequence, so the accessors
 * serve Java callers. Nested content runs from Wearer to WearerEmployment to WearerInventory to
 * Modification, and each list is created by its getter. Object and wrapper fields signal absence
 * with null, while the primitive customer number always carries a value.
 */
package obvatia.webservice.generated.xmlbindings.addwearerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.workorderrequesttype.WorkOrderRequestType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Output element order follows this list. JAXB expects every mapped field to be named here, so a
 * new field needs an entry too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Wearer", propOrder = {
    "customerNumber",
    "wearerNumber",
    "fullName",
    "searchName",
    "emblemName",
    "firstName",
    "customerEmployeeNumber",
    "gender",
    "dummyForPool",
    "dateActive",
    "dateInactive",
    "remark",
    "wearerEmployment",
    "workOrderRequest",
    "myGender"
})
public class Wearer {

    // Has no @XmlElement, so its element name defaults to the field name customerNumber, unlike
    // its capitalised siblings. As a primitive it is written even when never set, with the value
    // 0.
    protected long customerNumber;
    // Boxed Long, so an absent wearer number is null rather than 0.
    @XmlElement(name = "WearerNumber")
    protected Long wearerNumber;
    @XmlElement(name = "FullName", required = true)
    protected String fullName;
    @XmlElement(name = "SearchName")
    protected String searchName;
    @XmlElement(name = "EmblemName")
    protected String emblemName;
    @XmlElement(name = "FirstName")
    protected String firstName;
    @XmlElement(name = "CustomerEmployeeNumber")
    protected String customerEmployeeNumber;
    @XmlElement(name = "Gender", required = true)
    protected String gender;
    // The Boolean wrapper has three states: true, false, or null when the element is absent.
    @XmlElement(name = "DummyForPool")
    protected Boolean dummyForPool;
    @XmlElement(name = "DateActive", required = true)
    protected DateTimeStamp dateActive;
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;
    @XmlElement(name = "Remark")
    protected String remark;
    // Marked required, but the list can still be null or empty, and isSetWearerEmployment treats
    // both as unset.
    @XmlElement(name = "WearerEmployment", required = true)
    protected List<WearerEmployment> wearerEmployment;
    @XmlElement(name = "WorkOrderRequest")
    protected WorkOrderRequestType workOrderRequest;
    @XmlElement(name = "MyGender")
    protected String myGender;
    
    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    // Always true, because a primitive long has no unset state, so 0 and absent look the same.
    public boolean isSetCustomerNumber() {
        return true;
    }

    public Long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(Long value) {
        this.wearerNumber = value;
    }

    public boolean isSetWearerNumber() {
        return (this.wearerNumber != null);
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String value) {
        this.fullName = value;
    }

    public boolean isSetFullName() {
        return (this.fullName != null);
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String value) {
        this.searchName = value;
    }

    public boolean isSetSearchName() {
        return (this.searchName != null);
    }

    public String getEmblemName() {
        return emblemName;
    }

    public void setEmblemName(String value) {
        this.emblemName = value;
    }

    public boolean isSetEmblemName() {
        return (this.emblemName != null);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public boolean isSetFirstName() {
        return (this.firstName != null);
    }

    public String getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
    }

    public void setCustomerEmployeeNumber(String value) {
        this.customerEmployeeNumber = value;
    }

    public boolean isSetCustomerEmployeeNumber() {
        return (this.customerEmployeeNumber != null);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String value) {
        this.gender = value;
    }

    public boolean isSetGender() {
        return (this.gender != null);
    }

    // Returns the wrapper itself, so unboxing it into a boolean throws NullPointerException when
    // the element was absent.
    public Boolean isDummyForPool() {
        return dummyForPool;
    }

    public void setDummyForPool(Boolean value) {
        this.dummyForPool = value;
    }

    public boolean isSetDummyForPool() {
        return (this.dummyForPool != null);
    }

    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    public boolean isSetDateActive() {
        return (this.dateActive != null);
    }

    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    public boolean isSetDateInactive() {
        return (this.dateInactive != null);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public boolean isSetRemark() {
        return (this.remark != null);
    }

    // Creates the list if needed and returns it live. With no setter, employments are added
    // through this list, and JAXB appends to it the same way when unmarshalling.
    public List<WearerEmployment> getWearerEmployment() {
        if (wearerEmployment == null) {
            wearerEmployment = new ArrayList<WearerEmployment>();
        }
        return this.wearerEmployment;
    }

    // False for both null and empty, so calling the getter alone does not make the field count as
    // set.
    public boolean isSetWearerEmployment() {
        return ((this.wearerEmployment != null) && (!this.wearerEmployment.isEmpty()));
    }

    // Resets to null, so the next getWearerEmployment call returns a new empty list. References
    // handed out earlier no longer affect this object.
    public void unsetWearerEmployment() {
        this.wearerEmployment = null;
    }

    public WorkOrderRequestType getWorkOrderRequest() {
        return workOrderRequest;
    }

    public void setWorkOrderRequest(WorkOrderRequestType value) {
        this.workOrderRequest = value;
    }

    // Null means no WorkOrderRequest element is present.
    public boolean isSetWorkOrderRequest() {
        return (this.workOrderRequest != null);
    }

    public String getMyGender() {
        return myGender;
    }

    public void setMyGender(String value) {
        this.myGender = value;
    }

    public boolean isSetMyGender() {
        return (this.myGender != null);
    }

}
