package obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystopresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the document root. Its type is anonymous, so it exists only as the
 * StandardDeliveryLineDeliveryStopResponse element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "deliveryStop" })
@XmlRootElement(name = "StandardDeliveryLineDeliveryStopResponse")
public class StandardDeliveryLineDeliveryStopResponse {

    // Each list entry is written as a repeated DeliveryStop element, with no wrapper element.
    @XmlElement(name = "DeliveryStop")
    protected List<DelStopType> deliveryStop;

    /**
     * Gets the value of the deliveryStop property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the deliveryStop property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeliveryStop().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DelStopType }
     * 
     * 
     */
    public List<DelStopType> getDeliveryStop() {
        // The list is created lazily, so this getter never returns null, and merely reading it
        // leaves an empty list behind.
        if (deliveryStop == null) {
            deliveryStop = new ArrayList<DelStopType>();
        }
        return this.deliveryStop;
    }

    /**
     * Returns true if deliveryStop is set.
     * 
     */
    public boolean isSetDeliveryStop() {
        // An empty list counts as unset, the same as a null one.
        return ((this.deliveryStop!= null)&&(!this.deliveryStop.isEmpty()));
    }

    // After this, isSetDeliveryStop is false and the next getter call creates a new empty list.
    public void unsetDeliveryStop() {
        this.deliveryStop = null;
    }

}
