package obvatia.webservice.generated.xmlbindings.employeerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Employee request message
 * 
 * <p>Java class for anonymous complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "EmployeeRequest")
public class EmployeeRequest {

    /**
     * PlantCode is a required attribute; schema validation rejects a document without it, but a
     * plain unmarshal leaves the field null.
     */
    @XmlAttribute(name = "PlantCode", required = true)
    protected String plantCode;
    /**
     * Being a primitive long, an absent EmployeeNumber reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    @XmlAttribute(name = "EmployeeNumber", required = true)
    protected long employeeNumber;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "SearchName")
    protected String searchName;
    /**
     * Marked as xs:date, so only year, month, day and an optional timezone are written; any
     * time-of-day fields on the calendar are dropped on output.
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
    /**
     * Kept as a Boolean rather than boolean so that an absent attribute (null) stays distinct from
     * an explicit false.
     */
    @XmlAttribute(name = "ReliefDriver")
    protected Boolean reliefDriver;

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
        // Always true because a primitive long has no unset state; 0 counts as set.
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
        // An absent WorkSpot reads as "Own Plant", yet isSetWorkSpot still returns false and
        // nothing is written on marshalling, so the default exists only on the Java side.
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
     * Gets the value of the reliefDriver property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isReliefDriver() {
        // An absent ReliefDriver reads as false here; use isSetReliefDriver to tell that case from
        // an explicit false.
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
        // Autoboxes the value, so after any call isSetReliefDriver is true; only unsetReliefDriver
        // brings back the absent state.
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
        // Clearing to null means the attribute is left out of marshalled XML, not written as
        // false.
        this.reliefDriver = null;
    }

}
