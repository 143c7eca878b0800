package obvatia.webservice.generated.xmlbindings.extservicedaysresponse;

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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "extServiceDays"
})
@XmlRootElement(name = "ExtServiceDaysResponse")
public class ExtServiceDaysResponse {

    // Entries may be nil and unmarshal as null; with no elements at all the field stays null until
    // the getter is first called.
    @XmlElement(name = "ExtServiceDays", nillable = true)
    protected List<ExtServiceDateType> extServiceDays;

    /**
     * Gets the value of the extServiceDays property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the extServiceDays property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExtServiceDays().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExtServiceDateType }
     * 
     * 
     */
    public List<ExtServiceDateType> getExtServiceDays() {
        // Lazy creation means callers always get a live, mutable list, never null.
        if (extServiceDays == null) {
            extServiceDays = new ArrayList<ExtServiceDateType>();
        }
        return this.extServiceDays;
    }

    /**
     * Checks whether the extServiceDays property is set and not empty.
     * 
     */
    public boolean isSetExtServiceDays() {
        // False both for no list and for an empty one.
        return ((this.extServiceDays!= null)&&(!this.extServiceDays.isEmpty()));
    }

    /**
     * Unsets the value of the extServiceDays property.
     * 
     */
    public void unsetExtServiceDays() {
        // Afterwards getExtServiceDays returns a fresh empty list.
        this.extServiceDays = null;
    }

}
