package obvatia.webservice.generated.xmlbindings.cplstandarddeliveryresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the response. Its only content is a repeated StandardDelivery element, each
 * entry carrying an ID and the delivery it belongs to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "standardDelivery"
})
@XmlRootElement(name = "CPLStandardDeliveryResponse")
public class CPLStandardDeliveryResponse {

    @XmlElement(name = "StandardDelivery")
    protected List<StandardDeliveryIDType> standardDelivery;

    /**
     * Gets the value of the standardDelivery property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the standardDelivery property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStandardDelivery().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StandardDeliveryIDType }
     * 
     * 
     */
    public List<StandardDeliveryIDType> getStandardDelivery() {
        // The list is created on first access, so callers never get null and can add to it
        // straight away.
        if (standardDelivery == null) {
            standardDelivery = new ArrayList<>();
        }
        return this.standardDelivery;
    }

    // True only when the list exists and has at least one entry. An empty list counts as unset,
    // just like a null one.
    public boolean isSetStandardDelivery() {
        return ((this.standardDelivery!= null)&&(!this.standardDelivery.isEmpty()));
    }

    // Dropping the list means the next getStandardDelivery call hands out a fresh empty list.
    // References taken earlier no longer affect this object.
    public void unsetStandardDelivery() {
        this.standardDelivery = null;
    }

}
