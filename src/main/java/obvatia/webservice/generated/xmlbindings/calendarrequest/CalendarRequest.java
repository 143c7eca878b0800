package obvatia.webservice.generated.xmlbindings.calendarrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         <element name="StartDate" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         <element name="EndDate" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerNumber",
    "startDate",
    "endDate"
})
@XmlRootElement(name = "CalendarRequest")
public class CalendarRequest {

    // A primitive long has no unset state, so a missing CustomerNumber element leaves the value 0
    // and cannot be told apart from an explicit zero.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // Marked required, yet nothing here enforces it; a null startDate is simply left out of the
    // XML when marshalled.
    @XmlElement(name = "StartDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar startDate;
    // Same as StartDate: required by the schema, but the field may still be null in Java.
    @XmlElement(name = "EndDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar endDate;

    /**
     * Gets the value of the customerNumber property.
     *
     */
    public long getCustomerNumber() {
        // Returns 0 when the value was never set or the element was absent.
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     *
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Gets if the customerNumber property is set.
     *
     */
    public boolean isSetCustomerNumber() {
        // Always true because a primitive long is never null; it says nothing about whether the
        // element was present in the input.
        return true;
    }

    /**
     * Gets the value of the startDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getStartDate() {
        // May be null if the element was absent or never set.
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

    /**
     * Gets if the startDate property is set.
     *
     */
    public boolean isSetStartDate() {
        // Presence is judged only by non-null, so an unset date and an omitted element look the
        // same.
        return (this.startDate!= null);
    }

    /**
     * Gets the value of the endDate property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setEndDate(XMLGregorianCalendar value) {
        this.endDate = value;
    }

    /**
     * Gets if the endDate property is set.
     *
     */
    public boolean isSetEndDate() {
        // True only when a value is held; an EndDate earlier than StartDate is not checked here.
        return (this.endDate!= null);
    }

}
