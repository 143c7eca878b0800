package obvatia.webservice.generated.xmlbindings.employeeresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Full notation of employee
 * 
 * <p>Java class for EmployeeType complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="EmployeeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="PlantCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="EmployeeNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SearchName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="DateActive" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="DateInactive" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="WorkSpot" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="EmployeeFunctionCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MobileDeviceCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="PhoneNo" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MobileNo" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="FaxNo" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Email" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ReliefDriver" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="UserName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmployeeType")
public class EmployeeType {

    /**
     * The first eight attributes match EmployeeRequest in name, type and default handling; keep
     * them aligned when either class changes.
     */
    @XmlAttribute(name = "PlantCode", required = true)
    protected String plantCode;
    /**
     * Primitive long: an absent EmployeeNumber reads as 0, and isSetEmployeeNumber cannot detect
     * that.
     */
    @XmlAttribute(name = "EmployeeNumber", required = true)
    protected long employeeNumber;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "SearchName")
    protected String searchName;
    /**
     * Dates only: the time-of-day part is not carried in xs:date, unlike timestamp below, which
     * keeps full date and time.
     */
    @XmlAttribute(name = "DateActive")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dateActive;
    @XmlAttribute(name = "DateInactive")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dateInactive;
    @XmlAttribute(name = "WorkSpot")
    protected String workSpot;
    @XmlAttribute(name = "EmployeeFunctionCode")
    protected String employeeFunctionCode;
    @XmlAttribute(name = "MobileDeviceCode")
    protected String mobileDeviceCode;
    @XmlAttribute(name = "PhoneNo")
    protected String phoneNo;
    @XmlAttribute(name = "MobileNo")
    protected String mobileNo;
    @XmlAttribute(name = "FaxNo")
    protected String faxNo;
    @XmlAttribute(name = "Email")
    protected String email;
    @XmlAttribute(name = "Remark")
    protected String remark;
    /**
     * Boxed so a missing attribute stays null and is not marshalled as false.
     */
    @XmlAttribute(name = "ReliefDriver")
    protected Boolean reliefDriver;
    @XmlAttribute(name = "UserName")
    protected String userName;
    /**
     * xs:dateTime keeps time and an optional timezone; if no timezone is set, the value is written
     * without an offset.
     */
    @XmlAttribute(name = "Timestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;

    /**
     * Gets the value of the plantCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlantCode() {
        return plantCode;
    }

    /**
     * Sets the value of the plantCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlantCode(String value) {
        this.plantCode = value;
    }

    /**
     * Gets the value of the isSetPlantCode property.
     * 
     */
    public boolean isSetPlantCode() {
        return this.plantCode != null;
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
     * Gets the value of the isSetEmployeeNumber property.
     * 
     */
    public boolean isSetEmployeeNumber() {
        // Always true: a primitive field has no null state, so 0 is reported as set.
        return true;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the isSetName property.
     * 
     */
    public boolean isSetName() {
        return this.name != null;
    }

    /**
     * Gets the value of the searchName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSearchName() {
        return searchName;
    }

    /**
     * Sets the value of the searchName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSearchName(String value) {
        this.searchName = value;
    }

    /**
     * Gets the value of the isSetSearchName property.
     * 
     */
    public boolean isSetSearchName() {
        return this.searchName != null;
    }

    /**
     * Gets the value of the dateActive property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDateActive() {
        return dateActive;
    }

    /**
     * Sets the value of the dateActive property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDateActive(XMLGregorianCalendar value) {
        this.dateActive = value;
    }

    /**
     * Gets the value of the isSetDateActive property.
     * 
     */
    public boolean isSetDateActive() {
        return this.dateActive != null;
    }

    /**
     * Gets the value of the dateInactive property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDateInactive() {
        return dateInactive;
    }

    /**
     * Sets the value of the dateInactive property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDateInactive(XMLGregorianCalendar value) {
        this.dateInactive = value;
    }

    /**
     * Gets the value of the isSetDateInactive property.
     * 
     */
    public boolean isSetDateInactive() {
        return this.dateInactive != null;
    }

    /**
     * Gets the value of the workSpot property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWorkSpot() {
        // Absent WorkSpot is reported as "Own Plant" to Java callers only; marshalling leaves the
        // attribute out, and isSetWorkSpot stays false.
        if (workSpot == null) {
            return "Own Plant";
        } else {
            return workSpot;
        }
    }

    /**
     * Sets the value of the workSpot property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWorkSpot(String value) {
        this.workSpot = value;
    }

    /**
     * Gets the value of the isSetWorkSpot property.
     * 
     */
    public boolean isSetWorkSpot() {
        return this.workSpot != null;
    }

    /**
     * Gets the value of the employeeFunctionCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmployeeFunctionCode() {
        return employeeFunctionCode;
    }

    /**
     * Sets the value of the employeeFunctionCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmployeeFunctionCode(String value) {
        this.employeeFunctionCode = value;
    }

    /**
     * Gets the value of the isSetEmployeeFunctionCode property.
     * 
     */
    public boolean isSetEmployeeFunctionCode() {
        return this.employeeFunctionCode != null;
    }

    /**
     * Gets the value of the mobileDeviceCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMobileDeviceCode() {
        return mobileDeviceCode;
    }

    /**
     * Sets the value of the mobileDeviceCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMobileDeviceCode(String value) {
        this.mobileDeviceCode = value;
    }

    /**
     * Gets the value of the isSetMobileDeviceCode property.
     * 
     */
    public boolean isSetMobileDeviceCode() {
        return this.mobileDeviceCode != null;
    }

    /**
     * Gets the value of the phoneNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPhoneNo() {
        return phoneNo;
    }

    /**
     * Sets the value of the phoneNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPhoneNo(String value) {
        this.phoneNo = value;
    }

    /**
     * Gets the value of the isSetPhoneNo property.
     * 
     */
    public boolean isSetPhoneNo() {
        return this.phoneNo != null;
    }

    /**
     * Gets the value of the mobileNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * Sets the value of the mobileNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMobileNo(String value) {
        this.mobileNo = value;
    }

    /**
     * Gets the value of the isSetMobileNo property.
     * 
     */
    public boolean isSetMobileNo() {
        return this.mobileNo != null;
    }

    /**
     * Gets the value of the faxNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFaxNo() {
        return faxNo;
    }

    /**
     * Sets the value of the faxNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFaxNo(String value) {
        this.faxNo = value;
    }

    /**
     * Gets the value of the isSetFaxNo property.
     * 
     */
    public boolean isSetFaxNo() {
        return this.faxNo != null;
    }

    /**
     * Gets the value of the email property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the isSetEmail property.
     * 
     */
    public boolean isSetEmail() {
        return this.email != null;
    }

    /**
     * Gets the value of the remark property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Gets the value of the isSetRemark property.
     * 
     */
    public boolean isSetRemark() {
        return this.remark != null;
    }

    /**
     * Gets the value of the reliefDriver property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isReliefDriver() {
        // Absent means false to callers; isSetReliefDriver separates an absent value from an
        // explicit false.
        if (reliefDriver == null) {
            return false;
        } else {
            return reliefDriver;
        }
    }

    /**
     * Sets the value of the reliefDriver property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setReliefDriver(boolean value) {
        // Takes a primitive, so this setter can never clear the field; use unsetReliefDriver to
        // drop the attribute.
        this.reliefDriver = value;
    }

    /**
     * Gets the value of the isSetReliefDriver property.
     * 
     */
    public boolean isSetReliefDriver() {
        return this.reliefDriver != null;
    }

    /**
     * Unsets the value of the reliefDriver property.
     * 
     */
    public void unsetReliefDriver() {
        // After this call the attribute is omitted on output and isReliefDriver returns false.
        this.reliefDriver = null;
    }

    /**
     * Gets the value of the userName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * Gets the value of the isSetUserName property.
     * 
     */
    public boolean isSetUserName() {
        return this.userName != null;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    /**
     * Gets the value of the isSetTimestamp property.
     * 
     */
    public boolean isSetTimestamp() {
        return this.timestamp != null;
    }

}
