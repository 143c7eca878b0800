package obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DateTimeStamp complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DateTimeStamp"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="year" type="{http://www.w3.org/2001/XMLSchema}integer"/&gt;
 *         &lt;element name="month" type="{http://www.w3.org/2001/XMLSchema}integer"/&gt;
 *         &lt;element name="day" type="{http://www.w3.org/2001/XMLSchema}integer"/&gt;
 *         &lt;element name="hours" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/&gt;
 *         &lt;element name="minutes" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/&gt;
 *         &lt;element name="seconds" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/&gt;
 *         &lt;element name="milliseconds" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeStamp", propOrder = {
    "year",
    "month",
    "day",
    "hours",
    "minutes",
    "seconds",
    "milliseconds"
})
public class DateTimeStamp {

    // Year, month and day are required by the schema, but nothing here enforces it. A null left in
    // place is simply not written, and the output then fails schema validation.
    @XmlElement(required = true)
    protected BigInteger year;
    @XmlElement(required = true)
    protected BigInteger month;
    @XmlElement(required = true)
    protected BigInteger day;
    // The time fields are optional (minOccurs 0) and carry no required flag. Null means the
    // element is absent from the XML, not zero.
    protected BigInteger hours;
    protected BigInteger minutes;
    protected BigInteger seconds;
    // Milliseconds is an unbounded BigInteger like every other field here. No range such as 0 to
    // 999 is checked, so any integer round-trips unchanged.
    protected BigInteger milliseconds;

    /**
     * Gets the value of the year property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getYear() {
        // Returns null when the element was absent. Callers must check before unboxing or doing
        // arithmetic.
        return year;
    }

    /**
     * Sets the value of the year property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setYear(BigInteger value) {
        // The value is stored as given with no range check, so month 13 or a negative day is
        // accepted here.
        this.year = value;
    }

    /**
     * Returns true if the year property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetYear() {
        // "Set" only means non-null. A year of zero still counts as set.
        return (this.year!= null);
    }

    /**
     * Gets the value of the month property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMonth() {
        return month;
    }

    /**
     * Sets the value of the month property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMonth(BigInteger value) {
        this.month = value;
    }

    /**
     * Returns true if the month property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetMonth() {
        return (this.month!= null);
    }

    /**
     * Gets the value of the day property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDay() {
        return day;
    }

    /**
     * Sets the value of the day property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDay(BigInteger value) {
        this.day = value;
    }

    /**
     * Returns true if the day property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetDay() {
        return (this.day!= null);
    }

    /**
     * Gets the value of the hours property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getHours() {
        // Null unless hours was present in the XML or set explicitly. Check isSetHours before use.
        return hours;
    }

    /**
     * Sets the value of the hours property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setHours(BigInteger value) {
        // Passing null unsets the field, so hours is left out when marshalled.
        this.hours = value;
    }

    /**
     * Returns true if the hours property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetHours() {
        return (this.hours!= null);
    }

    /**
     * Gets the value of the minutes property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMinutes() {
        // Null when minutes was omitted. This is independent of hours, so minutes may be present
        // without hours.
        return minutes;
    }

    /**
     * Sets the value of the minutes property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMinutes(BigInteger value) {
        this.minutes = value;
    }

    /**
     * Returns true if the minutes property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetMinutes() {
        return (this.minutes!= null);
    }

    /**
     * Gets the value of the seconds property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getSeconds() {
        // Null when seconds was omitted. No ordering rule ties it to minutes or hours.
        return seconds;
    }

    /**
     * Sets the value of the seconds property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSeconds(BigInteger value) {
        this.seconds = value;
    }

    /**
     * Returns true if the seconds property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetSeconds() {
        return (this.seconds!= null);
    }

    /**
     * Gets the value of the milliseconds property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMilliseconds() {
        // Null when milliseconds was omitted. Treat absence separately from an explicit zero.
        return milliseconds;
    }

    /**
     * Sets the value of the milliseconds property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMilliseconds(BigInteger value) {
        this.milliseconds = value;
    }

    /**
     * Returns true if the milliseconds property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetMilliseconds() {
        // This is the same null test as the other fields. An explicitly stored zero counts as set.
        return (this.milliseconds!= null);
    }

}
