package obvatia.webservice.generated.xmlbindings.distributionpointresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Een compound van tijdsaanduidingen...
 * 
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
@XmlType(name = "DateTimeStamp", propOrder = { "year", "month", "day", "hours", "minutes", "seconds", "milliseconds" })
public class DateTimeStamp {

    /**
     * Het/De jaar
     * 
     * (Required)
     * 
     */
    @XmlElement(required = true)
    protected BigInteger year;
    /**
     * Maand binnen het jaar bereik 1..12 
     * 
     * (Required)
     * 
     */
    @XmlElement(required = true)
    protected BigInteger month;
    /**
     * Dag binnen de maand bereik 1..31
     * 
     * (Required)
     * 
     */
    @XmlElement(required = true)
    protected BigInteger day;
    /**
     * Uur binnen een dag bereik 0..23
     * 
     */
    protected BigInteger hours;
    /**
     * Minuut binnen een uur bereik 0..59
     * 
     */
    protected BigInteger minutes;
    /**
     * Seconde binnen een minuut bereik 0..59
     * 
     */
    protected BigInteger seconds;
    /**
     * Ms(milli seconde) binnen een seconde bereik 0..999
     * 
     */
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
        // May be null even though the element is required, since neither the setter nor the
        // unmarshaller enforces it.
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
        // No range is checked; any BigInteger, negative ones too, is accepted as the year.
        this.year = value;
    }

    /**
     * Returns <tt>true</tt> if {@link BigInteger} {@link #year} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #year} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetYear() {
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
        // The 1..12 range from the field comment is not enforced here, so 0 or 13 is stored
        // without an error.
        this.month = value;
    }

    /**
     * Returns <tt>true</tt> if {@link BigInteger} {@link #month} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #month} is set or <tt>false</tt> otherwise.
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
        // The day is not checked against the month; a day of 31 is stored for February just the
        // same.
        this.day = value;
    }

    /**
     * Returns <tt>true</tt> if {@link BigInteger} {@link #day} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #day} is set or <tt>false</tt> otherwise.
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
        // Optional; null means the element is left out when marshalling, which is different from
        // an hour of 0.
        this.hours = value;
    }

    /**
     * Returns <tt>true</tt> if {@link BigInteger} {@link #hours} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #hours} is set or <tt>false</tt> otherwise.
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
        // The 0..59 range from the field comment is not enforced; 60 is stored as given.
        this.minutes = value;
    }

    /**
     * Returns <tt>true</tt> if {@link BigInteger} {@link #minutes} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #minutes} is set or <tt>false</tt> otherwise.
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
        // The 0..59 range is not enforced here either; any value is stored as given.
        this.seconds = value;
    }

    /**
     * Returns <tt>true</tt> if {@link BigInteger} {@link #seconds} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #seconds} is set or <tt>false</tt> otherwise.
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
        // Optional and not checked against 0..999; a value of 1000 is stored without an error.
        this.milliseconds = value;
    }

    /**
     * Returns <tt>true</tt> if {@link BigInteger} {@link #milliseconds} has been set to non-<tt>null</tt> value to the given property.
     * @return
     *     <tt>true</tt> if paramete {@link #milliseconds} is set or <tt>false</tt> otherwise.
     */
    public boolean isSetMilliseconds() {
        // Only null counts as unset, so an explicit zero millisecond value is still written out.
        return (this.milliseconds!= null);
    }

}
