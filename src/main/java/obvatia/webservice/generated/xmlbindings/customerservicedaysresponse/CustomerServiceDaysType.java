package obvatia.webservice.generated.xmlbindings.customerservicedaysresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for CustomerServiceDaysType 
complex type.&lt;/p&gt;
 * 
 * &lt;pre&gt;
 * &lt;![CDATA[
 * &lt;complexType name="CustomerServiceDaysType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="YearNumber" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="Weeks" type="{http://obvatia/webservice/generated/xmlbindings/CustomerServiceDaysResponse}WeekType" maxOccurs="unbounded"/&gt;
 *         &lt;element name="Months" type="{http://obvatia/webservice/generated/xmlbindings/CustomerServiceDaysResponse}MonthType" maxOccurs="unbounded"/&gt;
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
@XmlType(name = "CustomerServiceDaysType", propOrder = {
    "yearNumber",
    "weeks",
    "months"
})
public class CustomerServiceDaysType {

    // YearNumber here is a required primitive long, unlike the optional BigInteger of the same
    // name in the request type. A missing element reads as 0.
    @XmlElement(name = "YearNumber")
    protected long yearNumber;
    // Weeks and Months repeat, one list entry per occurrence, in document order. The schema asks
    // for at least one of each, but an empty list marshals to no elements.
    @XmlElement(name = "Weeks", required = true)
    protected List<WeekType> weeks;
    @XmlElement(name = "Months", required = true)
    protected List<MonthType> months;

    /**
     * Gets the value of the yearNumber property.
     * 
     */
    public long getYearNumber() {
        return yearNumber;
    }

    /**
     * Sets the value of the yearNumber property.
     * 
     */
    public void setYearNumber(long value) {
        this.yearNumber = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetYearNumber() {
        // A primitive long has no unset state, so this always returns true.
        return true;
    }

    /**
     * Gets the value of the weeks property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the weeks property.
     * 
     * &lt;p&gt;
     * For example, to add a new item, do as follows:
     * &lt;pre&gt;
     *    getWeeks().add(newItem);
     * &lt;/pre&gt;
     * 
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link WeekType }
     * 
     * 
     */
    public List<WeekType> getWeeks() {
        // The list is created on first read, so callers add weeks through the returned list.
        if (weeks == null) {
            weeks = new ArrayList<WeekType>();
        }
        return this.weeks;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetWeeks() {
        // An empty list counts as unset, the same as null.
        return ((this.weeks!= null)&&(!this.weeks.isEmpty()));
    }

    /**
     * Unsets the value of the weeks property.
     * 
     */
    public void unsetWeeks() {
        // This drops the list. Lists obtained earlier no longer change this object, and the next
        // getWeeks returns a new empty list.
        this.weeks = null;
    }

    /**
     * Gets the value of the months property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the months property.
     * 
     * &lt;p&gt;
     * For example, to add a new item, do as follows:
     * &lt;pre&gt;
     *    getMonths().add(newItem);
     * &lt;/pre&gt;
     * 
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link MonthType }
     * 
     * 
     */
    public List<MonthType> getMonths() {
        // The list is created on first read, so callers add months through the returned list.
        if (months == null) {
            months = new ArrayList<MonthType>();
        }
        return this.months;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetMonths() {
        // An empty list counts as unset, the same as null.
        return ((this.months!= null)&&(!this.months.isEmpty()));
    }

    /**
     * Unsets the value of the months property.
     * 
     */
    public void unsetMonths() {
        // This drops the list. The next getMonths returns a new empty list that is not the one
        // handed out before.
        this.months = null;
    }

}
