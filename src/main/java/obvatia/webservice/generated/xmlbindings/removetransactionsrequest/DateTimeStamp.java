package obvatia.webservice.generated.xmlbindings.removetransactionsrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DateTimeStamp complex type.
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

    // Year, month and day are required elements in the schema, but nothing here checks them; an
    // unset one is simply null until marshalling.
    @XmlElement(required = true)
    protected BigInteger year;
    @XmlElement(required = true)
    protected BigInteger month;
    @XmlElement(required = true)
    protected BigInteger day;
    // Hours, minutes, seconds and milliseconds are optional; a null field means the element is
    // left out of the XML, not that it is zero.
    protected BigInteger hours;
    protected BigInteger minutes;
    protected BigInteger seconds;
    // BigInteger puts no upper bound on any part, so a value such as month 13 or milliseconds 5000
    // is held as given.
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
     * Gets a value indicating whether the year property is set.
     * 
     * @return
     *     returns true if the year property is set.
     *     
     */
    public boolean isSetYear() {
        // Each isSet check is only a null test, so a part explicitly set to zero still counts as
        // set.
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
     * Gets a value indicating whether the month property is set.
     * 
     * @return
     *     returns true if the month property is set.
     *     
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
     * Gets a value indicating whether the day property is set.
     * 
     * @return
     *     returns true if the day property is set.
     *     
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
     * Gets a value indicating whether the hours property is set.
     * 
     * @return
     *     returns true if the hours property is set.
     *     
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
     * Gets a value indicating whether the minutes property is set.
     * 
     * @return
     *     returns true if the minutes property is set.
     *     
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
     * Gets a value indicating whether the seconds property is set.
     * 
     * @return
     *     returns true if the seconds property is set.
     *     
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
     * Gets a value indicating whether the milliseconds property is set.
     * 
     * @return
     *     returns true if the milliseconds property is set.
     *     
     */
    public boolean isSetMilliseconds() {
        return (this.milliseconds!= null);
    }

}
