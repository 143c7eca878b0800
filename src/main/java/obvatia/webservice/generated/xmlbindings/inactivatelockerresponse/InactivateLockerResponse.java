package obvatia.webservice.generated.xmlbindings.inactivatelockerresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The response carries zero or more employment IDs, in the order received.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "wearerEmploymentID"
})
@XmlRootElement(name = "InactivateLockerResponse")
public class InactivateLockerResponse {

    // The type attribute binds each item as a boxed Long, so the list may hold nulls only if set
    // in code.
    @XmlElement(name = "WearerEmployment_ID", type = Long.class)
    protected List<Long> wearerEmploymentID;

    /**
     * Gets the value of the wearerEmploymentID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wearerEmploymentID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWearerEmploymentID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     * @return
     *     The value of the wearerEmploymentID property.
     */
    public List<Long> getWearerEmploymentID() {
        // Lazily created, so callers never get null; the first call on an empty response allocates
        // the list.
        if (wearerEmploymentID == null) {
            wearerEmploymentID = new ArrayList<Long>();
        }
        // Returns the live list: adding to it changes what is marshalled, and no setter exists to
        // replace it.
        return this.wearerEmploymentID;
    }

    /**
     * Gets a value indicating whether {@link #wearerEmploymentID} is set.
     * 
     * @return
     *     returns true if {@link #wearerEmploymentID} is set.
     */
    public boolean isSetWearerEmploymentID() {
        // An empty list counts as unset, just like null, so calling the getter alone does not make
        // this true.
        return ((this.wearerEmploymentID!= null)&&(!this.wearerEmploymentID.isEmpty()));
    }

    /**
     * Unsets the {@link #wearerEmploymentID} field.
     * 
     */
    public void unsetWearerEmploymentID() {
        // After this the getter creates a new empty list, and lists obtained earlier are no longer
        // attached.
        this.wearerEmploymentID = null;
    }

}
