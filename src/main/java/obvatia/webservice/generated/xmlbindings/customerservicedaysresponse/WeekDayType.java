package obvatia.webservice.generated.xmlbindings.customerservicedaysresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for WeekDayType 
complex type.&lt;/p&gt;
 * 
 * &lt;pre&gt;
 * &lt;![CDATA[
 * &lt;complexType name="WeekDayType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="DayNumber" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="VisitStatus" type="{http://obvatia/webservice/generated/xmlbindings/CustomerServiceDaysResponse}VisitDayType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * ]]&gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WeekDayType", propOrder = {
    "dayNumber",
    "visitStatus"
})
public class WeekDayType {

    // A primitive int. A missing DayNumber reads as 0, and no range check is applied.
    @XmlElement(name = "DayNumber")
    protected int dayNumber;
    // Optional wrapper. It is null when the day has no VisitStatus element, and the int status is
    // read from inside it.
    @XmlElement(name = "VisitStatus")
    protected VisitDayType visitStatus;

    /**
     * Gets the value of the dayNumber property.
     * 
     */
    public int getDayNumber() {
        return dayNumber;
    }

    /**
     * Sets the value of the dayNumber property.
     * 
     */
    public void setDayNumber(int value) {
        this.dayNumber = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetDayNumber() {
        // A primitive int has no unset state, so this always returns true.
        return true;
    }

    /**
     * Gets the value of the visitStatus property.
     * 
     * @return
     *     possible object is
     *     {@link VisitDayType }
     *     
     */
    public VisitDayType getVisitStatus() {
        // This can be null. Check isSetVisitStatus before reading the int status from the wrapper.
        return visitStatus;
    }

    /**
     * Sets the value of the visitStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link VisitDayType }
     *     
     */
    public void setVisitStatus(VisitDayType value) {
        this.visitStatus = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetVisitStatus() {
        // The result is false only when no VisitStatus element was received or set.
        return (this.visitStatus != null);
    }

}
