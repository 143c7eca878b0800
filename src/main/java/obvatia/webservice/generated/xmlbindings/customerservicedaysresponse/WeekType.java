package obvatia.webservice.generated.xmlbindings.customerservicedaysresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for WeekType 
complex type.&lt;/p&gt;
 * 
 * &lt;pre&gt;
 * &lt;![CDATA[
 * &lt;complexType name="WeekType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="WeekNumber" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="WeekDays" type="{http://obvatia/webservice/generated/xmlbindings/CustomerServiceDaysResponse}WeekDayType" maxOccurs="unbounded"/&gt;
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
@XmlType(name = "WeekType", propOrder = {
    "weekNumber",
    "weekDays"
})
public class WeekType {

    // A primitive int. A missing element reads as 0, and no range check is applied.
    @XmlElement(name = "WeekNumber")
    protected int weekNumber;
    // One entry per WeekDays occurrence, in document order. The schema asks for at least one, but
    // an empty list is accepted here.
    @XmlElement(name = "WeekDays", required = true)
    protected List<WeekDayType> weekDays;

    /**
     * Gets the value of the weekNumber property.
     * 
     */
    public int getWeekNumber() {
        return weekNumber;
    }

    /**
     * Sets the value of the weekNumber property.
     * 
     */
    public void setWeekNumber(int value) {
        this.weekNumber = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetWeekNumber() {
        // A primitive int has no unset state, so this always returns true.
        return true;
    }

    /**
     * Gets the value of the weekDays property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the weekDays property.
     * 
     * &lt;p&gt;
     * For example, to add a new item, do as follows:
     * &lt;pre&gt;
     *    getWeekDays().add(newItem);
     * &lt;/pre&gt;
     * 
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link WeekDayType }
     * 
     * 
     */
    public List<WeekDayType> getWeekDays() {
        // The list is created on first read, so days are added through the returned list.
        if (weekDays == null) {
            weekDays = new ArrayList<WeekDayType>();
        }
        return this.weekDays;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetWeekDays() {
        // An empty list counts as unset, the same as null.
        return ((this.weekDays!= null)&&(!this.weekDays.isEmpty()));
    }

    /**
     * Unsets the value of the weekDays property.
     * 
     */
    public void unsetWeekDays() {
        // This drops the list. Lists obtained earlier are detached, and the next getWeekDays
        // returns a new empty list.
        this.weekDays = null;
    }

}
