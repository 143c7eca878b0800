/*
 * Holds the attribute-only data of one entry in a non-business-day response: customer number, an
 * optional department number, a single date and a close status. Instances are created directly or
 * through the package's ObjectFactory and are placed in NonBusinessDayResponse's list.
 */
package obvatia.webservice.generated.xmlbindings.nonbusinessdayresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NonBusinessDayType")
public class NonBusinessDayType {

    /**
     * A primitive field, so it reads 0 when never set and cannot be absent.
     */
    @XmlAttribute(name = "CustomerNumber", required = true)
    protected long customerNumber;

    @XmlAttribute(name = "DepartmentNumber")
    protected Long departmentNumber;

    @XmlAttribute(name = "Date", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;

    /**
     * Declared required, but unlike the request's getter, getCloseStatus() here supplies no
     * default and returns null when unset.
     */
    @XmlAttribute(name = "CloseStatus", required = true)
    protected String closeStatus;

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Constant true because a primitive field has no unset state.
     */
    public boolean isSetCustomerNumber() {
        return true;
    }

    public Long getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * Boxes the primitive argument; use unsetDepartmentNumber() to return the field to null.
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

    public XMLGregorianCalendar getDate() {
        return date;
    }

    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    public boolean isSetDate() {
        return (this.date!= null);
    }

    public String getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(String value) {
        this.closeStatus = value;
    }

    public boolean isSetCloseStatus() {
        return (this.closeStatus!= null);
    }

}
