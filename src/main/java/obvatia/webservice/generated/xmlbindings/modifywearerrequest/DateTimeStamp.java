package obvatia.webservice.generated.xmlbindings.modifywearerrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse f\u00fcr DateTimeStamp complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten
 * ist.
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

    // Marked required but still a nullable BigInteger; nothing in this class stops it from being
    // left null before marshalling.
    @XmlElement(required = true)
    protected BigInteger year;
    // Required like year; the class does no range check, so a value of 13 or 0 is accepted as it
    // stands.
    @XmlElement(required = true)
    protected BigInteger month;
    // Required; no check is made against the month, so 31 with month 2 is kept unchanged.
    @XmlElement(required = true)
    protected BigInteger day;
    // The time parts have no explicit name, so their element names follow the field names in lower
    // case, with no XmlElement annotation.
    protected BigInteger hours;
    protected BigInteger minutes;
    protected BigInteger seconds;
    // Optional; each time part can be set or left null on its own, for example hours 14 with
    // minutes left null.
    protected BigInteger milliseconds;

    /**
     * Ruft den Wert der year-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link BigInteger }
     * 
     */
    public BigInteger getYear() {
        // Can return null despite required, if the object was built in code and never filled.
        return year;
    }

    /**
     * Legt den Wert der year-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link BigInteger }
     * 
     */
    public void setYear(BigInteger value) {
        this.year = value;
    }

    /**
     * Legt fest, ob das Feld \u201Eyear\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetYear() {
        // Checks for null only; it says nothing about whether the year value is valid.
        return (this.year != null);
    }

    /**
     * Ruft den Wert der month-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link BigInteger }
     * 
     */
    public BigInteger getMonth() {
        return month;
    }

    /**
     * Legt den Wert der month-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link BigInteger }
     * 
     */
    public void setMonth(BigInteger value) {
        this.month = value;
    }

    /**
     * Legt fest, ob das Feld \u201Emonth\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetMonth() {
        return (this.month != null);
    }

    /**
     * Ruft den Wert der day-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link BigInteger }
     * 
     */
    public BigInteger getDay() {
        return day;
    }

    /**
     * Legt den Wert der day-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link BigInteger }
     * 
     */
    public void setDay(BigInteger value) {
        this.day = value;
    }

    /**
     * Legt fest, ob das Feld \u201Eday\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetDay() {
        return (this.day != null);
    }

    /**
     * Ruft den Wert der hours-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link BigInteger }
     * 
     */
    public BigInteger getHours() {
        return hours;
    }

    /**
     * Legt den Wert der hours-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link BigInteger }
     * 
     */
    public void setHours(BigInteger value) {
        this.hours = value;
    }

    /**
     * Legt fest, ob das Feld \u201Ehours\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetHours() {
        // False means the hours element was missing or was cleared with null.
        return (this.hours != null);
    }

    /**
     * Ruft den Wert der minutes-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link BigInteger }
     * 
     */
    public BigInteger getMinutes() {
        return minutes;
    }

    /**
     * Legt den Wert der minutes-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link BigInteger }
     * 
     */
    public void setMinutes(BigInteger value) {
        this.minutes = value;
    }

    /**
     * Legt fest, ob das Feld \u201Eminutes\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetMinutes() {
        return (this.minutes != null);
    }

    /**
     * Ruft den Wert der seconds-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link BigInteger }
     * 
     */
    public BigInteger getSeconds() {
        return seconds;
    }

    /**
     * Legt den Wert der seconds-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link BigInteger }
     * 
     */
    public void setSeconds(BigInteger value) {
        this.seconds = value;
    }

    /**
     * Legt fest, ob das Feld \u201Eseconds\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetSeconds() {
        return (this.seconds != null);
    }

    /**
     * Ruft den Wert der milliseconds-Eigenschaft ab.
     * 
     * @return
     *         possible object is
     *         {@link BigInteger }
     * 
     */
    public BigInteger getMilliseconds() {
        return milliseconds;
    }

    /**
     * Legt den Wert der milliseconds-Eigenschaft fest.
     * 
     * @param value
     *            allowed object is
     *            {@link BigInteger }
     * 
     */
    public void setMilliseconds(BigInteger value) {
        this.milliseconds = value;
    }

    /**
     * Legt fest, ob das Feld \u201Emilliseconds\u201C gesetzt ist
     * 
     * @return
     *         {@code true} wenn der Wert nicht {@code null},
     *         ansonsten {@code false}
     */
    public boolean isSetMilliseconds() {
        return (this.milliseconds != null);
    }

}
