package obvatia.webservice.generated.xmlbindings.abswebgenerictypes;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TimeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TimeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="hours" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="minutes" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeType", propOrder = {
    "hours",
    "minutes"
})
public class TimeType {

    // Both fields are required by the schema; null is kept until marshalling, where the element is
    // dropped and the document no longer matches the schema.
    @XmlElement(required = true)
    protected BigInteger hours;
    // No range check is done, so minutes of 75 or negative hours are stored as given.
    @XmlElement(required = true)
    protected BigInteger minutes;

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
     * Gets a value indicating whether the hours property is set.
     * 
     * @see #getHours
     */
    public boolean isSetHours() {
        // Only a null check; zero hours still counts as set.
        return (this.hours!= null);
    }

    /**
     * Gets a value indicating whether the minutes property is set.
     *
     * @see #getMinutes
     */
    public boolean isSetMinutes() {
        return (this.minutes!= null);
    }

}
