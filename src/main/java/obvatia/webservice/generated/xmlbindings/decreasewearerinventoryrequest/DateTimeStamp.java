package obvatia.webservice.generated.xmlbindings.decreasewearerinventoryrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DateTimeStamp complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType name="DateTimeStamp">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="year" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="month" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="day" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="hours" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         <element name="minutes" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         <element name="seconds" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         <element name="milliseconds" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeStamp", propOrder = { "year", "month", "day",
        "hours", "minutes", "seconds", "milliseconds" })
public class DateTimeStamp {

    // Year, month and day are marked required, so a null in any of them yields a document that
    // does not match the schema; JAXB marshals without checking this unless a schema is attached
    // to the marshaller.
    @XmlElement(required = true)
    protected BigInteger year;
    @XmlElement(required = true)
    protected BigInteger month;
    @XmlElement(required = true)
    protected BigInteger day;
    // The four time fields are optional and left null when absent, so readers must test isSetHours
    // and the like before unboxing or doing arithmetic.
    protected BigInteger hours;
    protected BigInteger minutes;
    protected BigInteger seconds;
    // Every part is an unbounded BigInteger, and nothing here checks ranges, so a month of 13 or a
    // negative millisecond passes through unchanged.
    protected BigInteger milliseconds;

    /**
     * Gets the value of the year property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getYear() {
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
        this.year = value;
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

    /**
     * Returns if the year is set
     */
    public boolean isSetYear() {
        // Presence means only non-null: a field explicitly set to zero still counts as set.
        return year != null;
    }

    /**
     * Returns if the month is set
     */
    public boolean isSetMonth() {
        return month != null;
    }

    /**
     * Returns if the day is set
     */
    public boolean isSetDay() {
        return day != null;
    }

    /**
     * Returns if the hours is set
     */
    public boolean isSetHours() {
        return hours != null;
    }

    /**
     * Returns if the minutes is set
     */
    public boolean isSetMinutes() {
        return minutes != null;
    }

    /**
     * Returns if the seconds is set
     */
    public boolean isSetSeconds() {
        return seconds != null;
    }

    /**
     * Returns if the milliseconds is set
     */
    public boolean isSetMilliseconds() {
        return milliseconds != null;
    }

}
