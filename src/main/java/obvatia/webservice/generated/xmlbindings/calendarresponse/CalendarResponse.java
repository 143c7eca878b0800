package obvatia.webservice.generated.xmlbindings.calendarresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="CalendarDate" type="{http://obvatia/webservice/generated/xmlbindings/CalendarResponse}CalendarDateType" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "calendarDate"
})
@XmlRootElement(name = "CalendarResponse")
public class CalendarResponse {

    // The schema requires at least one CalendarDate, but the list may still be null or empty in
    // Java; there is no setter.
    @XmlElement(name = "CalendarDate", required = true)
    protected List<CalendarDateType> calendarDate;

    /**
     * Gets the value of the calendarDate property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the calendarDate property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCalendarDate().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CalendarDateType }
     *
     *
     */
    public List<CalendarDateType> getCalendarDate() {
        // Created lazily, so a caller never gets null and can add entries straight into the
        // returned list.
        if (calendarDate == null) {
            // Entries are kept in insertion order, and that order is the order in which they are
            // marshalled.
            calendarDate = new ArrayList<CalendarDateType>();
        }
        // This is the live list, not a copy; changes to it change this object.
        return this.calendarDate;
    }

    /**
     * Gets if the calendarDate property is set.
     *
     */
    public boolean isSetCalendarDate() {
        // An empty list counts as unset, the same as null, so an empty and an absent list are
        // treated alike.
        return ((this.calendarDate!= null)&&(!this.calendarDate.isEmpty()));
    }

    // Drops the list entirely; a later getCalendarDate() call starts a new empty one.
    public void unsetCalendarDate() {
        this.calendarDate = null;
    }

}
