package obvatia.webservice.generated.xmlbindings.customerservicedaysresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for MonthType 
complex type.&lt;/p&gt;
 * 
 * &lt;pre&gt;
 * &lt;![CDATA[
 * &lt;complexType name="MonthType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="MonthNumber" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="MonthDays" type="{http://obvatia/webservice/generated/xmlbindings/CustomerServiceDaysResponse}MonthDayType" maxOccurs="unbounded"/&gt;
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
@XmlType(name = "MonthType", propOrder = {
    "monthNumber",
    "monthDays"
})
public class MonthType {

    // A primitive int. A missing element reads as 0, and no range check is applied.
    @XmlElement(name = "MonthNumber")
    protected int monthNumber;
    // One entry per MonthDays occurrence, in document order. The schema asks for at least one, but
    // an empty list is accepted here.
    @XmlElement(name = "MonthDays", required = true)
    protected List<MonthDayType> monthDays;

    /**
     * Gets the value of the monthNumber property.
     * 
     */
    public int getMonthNumber() {
        return monthNumber;
    }

    /**
     * Sets the value of the monthNumber property.
     * 
     */
    public void setMonthNumber(int value) {
        this.monthNumber = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetMonthNumber() {
        // A primitive int has no unset state, so this always returns true.
        return true;
    }

    /**
     * Gets the value of the monthDays property.
     * 
     * &lt;p&gt;
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the monthDays property.
     * 
     * &lt;p&gt;
     * For example, to add a new item, do as follows:
     * &lt;pre&gt;
     *    getMonthDays().add(newItem);
     * &lt;/pre&gt;
     * 
     * 
     * &lt;p&gt;
     * Objects of the following type(s) are allowed in the list
     * {@link MonthDayType }
     * 
     * 
     */
    public List<MonthDayType> getMonthDays() {
        // The list is created on first read, so days are added through the returned list.
        if (monthDays == null) {
            monthDays = new ArrayList<MonthDayType>();
        }
        return this.monthDays;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetMonthDays() {
        // An empty list counts as unset, the same as null.
        return ((this.monthDays!= null)&&(!this.monthDays.isEmpty()));
    }

    /**
     * Unsets the value of the monthDays property.
     * 
     */
    public void unsetMonthDays() {
        // This drops the list. Lists obtained earlier are detached, and the next getMonthDays
        // returns a new empty list.
        this.monthDays = null;
    }

}
