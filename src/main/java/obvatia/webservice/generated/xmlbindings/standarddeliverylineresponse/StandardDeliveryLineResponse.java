package obvatia.webservice.generated.xmlbindings.standarddeliverylineresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "standardDeliveryLineID" })
@XmlRootElement(name = "StandardDeliveryLineResponse")
public class StandardDeliveryLineResponse {
    // Each list entry is marshalled as a repeated StandardDeliveryLineID element in list order.
    @XmlElement(name = "StandardDeliveryLineID")
    protected List<StandardDeliveryLineIDType> standardDeliveryLineID;

    /**
     * Gets the value of the standardDeliveryLineID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the standardDeliveryLineID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getStandardDeliveryLineID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StandardDeliveryLineIDType }
     * 
     * 
     * @return a reference to the returned list.
     */
    public List<StandardDeliveryLineIDType> getStandardDeliveryLineID() {
        // Lazy creation means a response built or unmarshalled without entries holds null until
        // this call.
        if (standardDeliveryLineID == null) {
            standardDeliveryLineID = new ArrayList<StandardDeliveryLineIDType>();
        }
        return this.standardDeliveryLineID;
    }

    // An empty list counts as unset, so calling the getter alone does not make this return true.
    public boolean isSetStandardDeliveryLineID() {
        return ((this.standardDeliveryLineID != null) && (!this.standardDeliveryLineID.isEmpty()));
    }

    // Nulls the field, so the next getter call hands out a new list and earlier references no
    // longer reflect this object.
    public void unsetStandardDeliveryLineID() {
        this.standardDeliveryLineID = null;
    }

}
