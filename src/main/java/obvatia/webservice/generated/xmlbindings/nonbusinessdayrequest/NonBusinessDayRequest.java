/*
 * JAXB binding for the NonBusinessDayRequest root element, whose data is carried entirely in XML
 * attributes: a required customer number, an optional department number, a required start and end
 * date, and an optional close status. Callers fill it through the setters before marshalling it,
 * or read it through the getters after unmarshalling.
 */
package obvatia.webservice.generated.xmlbindings.nonbusinessdayrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "NonBusinessDayRequest")
public class NonBusinessDayRequest {

    /**
     * A primitive, so it is never absent; an unset value reads as 0.
     */
    @XmlAttribute(name = "CustomerNumber", required = true)
    protected long customerNumber;

    @XmlAttribute(name = "DepartmentNumber")
    protected Long departmentNumber;

    /**
     * The date schema type makes the calendar marshal as a date only, without a time part.
     */
    @XmlAttribute(name = "StartDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar startDate;

    @XmlAttribute(name = "EndDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar endDate;

    @XmlAttribute(name = "CloseStatus")
    protected String closeStatus;

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Always true because the field is primitive and has no unset state.
     */
    public boolean isSetCustomerNumber() {
        return true;
    }

    public Long getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * Takes a primitive, so null cannot be passed here; clear the value with
     * unsetDepartmentNumber() instead.
     */
    public void setDepartmentNumber(long value) {
        this.departmentNumber = value;
    }

    public boolean isSetDepartmentNumber() {
        return (this.departmentNumber!= null);
    }

    public void unsetDepartmentNumber() {
        this.departmentNumber = null;
    }

    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

    public boolean isSetStartDate() {
        return (this.startDate!= null);
    }

    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    public void setEndDate(XMLGregorianCalendar value) {
        this.endDate = value;
    }

    public boolean isSetEndDate() {
        return (this.endDate!= null);
    }

    /**
     * When the attribute is missing, this returns "Closed" while isSetCloseStatus() reports false.
     * Code that must tell the default apart from an explicit value has to check
     * isSetCloseStatus().
     */
    public String getCloseStatus() {
        if (closeStatus == null) {
            return "Closed";
        } else {
            return closeStatus;
        }
    }

    public void setCloseStatus(String value) {
        this.closeStatus = value;
    }

    public boolean isSetCloseStatus() {
        return (this.closeStatus!= null);
    }

}
