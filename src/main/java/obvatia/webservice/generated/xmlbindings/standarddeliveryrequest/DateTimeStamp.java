package obvatia.webservice.generated.xmlbindings.standarddeliveryrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for DateTimeStamp complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeStamp", propOrder = { "year", "month", "day", "hours", "minutes", "seconds", "milliseconds" })
public class DateTimeStamp {

    // BigInteger matches an unbounded schema integer; no range check is made on year, month or
    // day.
    @XmlElement(required = true)
    protected BigInteger year;

    @XmlElement(required = true)
    protected BigInteger month;

    @XmlElement(required = true)
    protected BigInteger day;

    // Time parts are optional; null omits them, so a stamp may carry only the date.
    protected BigInteger hours;

    protected BigInteger minutes;

    protected BigInteger seconds;

    protected BigInteger milliseconds;

    /**
     * Gets the value of the year property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getYear() {
        // Null if absent in the XML, despite the element being required.
        return year;
    }

    /**
     * Sets the value of the year property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setYear(BigInteger value) {
        // Any value is stored as given, including a month of 13 or a negative number.
        this.year = value;
    }

    // Reports only whether the field is non-null, not whether it holds a valid year.
    public boolean isSetYear() {
        return (this.year != null);
    }

    /**
     * Gets the value of the month property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getMonth() {
        return month;
    }

    /**
     * Sets the value of the month property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setMonth(BigInteger value) {
        this.month = value;
    }

    // A month of zero still counts as set.
    public boolean isSetMonth() {
        return (this.month != null);
    }

    /**
     * Gets the value of the day property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getDay() {
        return day;
    }

    /**
     * Sets the value of the day property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setDay(BigInteger value) {
        this.day = value;
    }

    // Does not check the day against the month's length.
    public boolean isSetDay() {
        return (this.day != null);
    }

    /**
     * Gets the value of the hours property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getHours() {
        return hours;
    }

    /**
     * Sets the value of the hours property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setHours(BigInteger value) {
        this.hours = value;
    }

    // Absent hours mean the stamp carries no time part, which callers must handle.
    public boolean isSetHours() {
        return (this.hours != null);
    }

    /**
     * Gets the value of the minutes property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getMinutes() {
        return minutes;
    }

    /**
     * Sets the value of the minutes property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setMinutes(BigInteger value) {
        this.minutes = value;
    }

    // Null-based presence check, as for the other optional time parts.
    public boolean isSetMinutes() {
        return (this.minutes != null);
    }

    /**
     * Gets the value of the seconds property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getSeconds() {
        return seconds;
    }

    /**
     * Sets the value of the seconds property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setSeconds(BigInteger value) {
        this.seconds = value;
    }

    // Null-based presence check; no range check on seconds.
    public boolean isSetSeconds() {
        return (this.seconds != null);
    }

    /**
     * Gets the value of the milliseconds property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getMilliseconds() {
        return milliseconds;
    }

    /**
     * Sets the value of the milliseconds property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setMilliseconds(BigInteger value) {
        this.milliseconds = value;
    }

    // Null-based presence check; no range check on milliseconds.
    public boolean isSetMilliseconds() {
        return (this.milliseconds != null);
    }

}
