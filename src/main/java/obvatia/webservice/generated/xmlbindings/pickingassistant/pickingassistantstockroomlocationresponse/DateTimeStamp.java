package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse;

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
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeStamp", propOrder = {"year", "month", "day"})
public class DateTimeStamp {
    // Field access means JAXB reads these fields directly, so the getters and setters are bypassed
    // when marshalling. The required flag is not checked by JAXB when it marshals or unmarshals; a
    // null field is simply left out.
    @XmlElement(required = true)
    protected BigInteger year;
    @XmlElement(required = true)
    protected BigInteger month;
    @XmlElement(required = true)
    protected BigInteger day;

    /**
     * @return the year
     */
    public BigInteger getYear() {
        return year;
    }

    // Accepts null, which clears the year so that isSetYear reports false.
    public void setYear(BigInteger year) {
        this.year = year;
    }

    // True once a year has been set or unmarshalled.
    public boolean isSetYear() {
        return (year != null);
    }

    /**
     * @return the month
     */
    public BigInteger getMonth() {
        return month;
    }

    // Accepts null; nothing here checks the value against a month range.
    public void setMonth(BigInteger month) {
        this.month = month;
    }

    public boolean isSetMonth() {
        return (month != null);
    }

    /**
     * @return the day
     */
    public BigInteger getDay() {
        return day;
    }

    // Accepts null; nothing here checks the day against the month or the year.
    public void setDay(BigInteger day) {
        this.day = day;
    }

    public boolean isSetDay() {
        return (day != null);
    }
}
