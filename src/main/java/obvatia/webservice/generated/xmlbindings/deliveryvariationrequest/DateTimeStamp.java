package obvatia.webservice.generated.xmlbindings.deliveryvariationrequest;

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
 * &lt;complexType name="DateTimeStamp">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="year" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="month" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="day" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="hours" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="minutes" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="seconds" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="milliseconds" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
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

    // required = true only affects schema generation and validation; plain unmarshalling can still
    // leave year null if the element is missing.
    @XmlElement(required = true)
    protected BigInteger year;
    // Month is an unbounded BigInteger, so out-of-range values such as 13 or a negative number are
    // stored without any check.
    @XmlElement(required = true)
    protected BigInteger month;
    // Day has no range check either, so a value such as 31 for a 30-day month passes through
    // unchanged.
    @XmlElement(required = true)
    protected BigInteger day;
    // The time fields are optional, so each can be null on its own; a reader must check each one
    // and not assume that seconds implies minutes.
    protected BigInteger hours;
    protected BigInteger minutes;
    protected BigInteger seconds;
    // There is no bound on milliseconds, so a value of 1500 is stored as given and is not carried
    // into seconds.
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
        this.year = value;
    }

    /**
     * Returns true if Year is set.
     * 
     * @return true if Year is set else false
     */
    public boolean isSetYear() {
        // isSetYear can be false even though the element is required, for example on a new
        // instance or after setYear(null).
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
     * Returns true if Month is set.
     * 
     * @return true if Month is set else false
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
     * Returns true if Day is set.
     * 
     * @return true if Day is set else false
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
        this.hours = value;
    }

    /**
     * Returns true if Hours is set.
     * 
     * @return true if Hours is set else false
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
     * Returns true if Minutes is set.
     * 
     * @return true if Minutes is set else false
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
     * Returns true if Seconds is set.
     * 
     * @return true if Seconds is set else false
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
     * Returns true if Milliseconds is set.
     * 
     * @return true if Milliseconds is set else false
     */
    public boolean isSetMilliseconds() {
        return (this.milliseconds!= null);
    }

}
