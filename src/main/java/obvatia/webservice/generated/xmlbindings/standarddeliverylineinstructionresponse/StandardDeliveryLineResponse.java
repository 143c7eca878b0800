package obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root of the instruction response, with an anonymous type. Despite the package name,
 * the element is StandardDeliveryLineResponse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "standardDeliveryLineID" })
@XmlRootElement(name = "StandardDeliveryLineResponse")
public class StandardDeliveryLineResponse {

    // The XML element name StandardDeliveryLineID has no underscore, unlike
    // StandardDeliveryLine_ID inside each entry.
    @XmlElement(name = "StandardDeliveryLineID")
    protected List<StandardDeliveryLineIDType> standardDeliveryLineID;

    /**
     * Gets the value of the standardDeliveryLineID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the standardDeliveryLineID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStandardDeliveryLineID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StandardDeliveryLineIDType }
     * 
     * 
     */
    public List<StandardDeliveryLineIDType> getStandardDeliveryLineID() {
        // The list is created lazily, so this getter never returns null and callers can add to it
        // directly.
        if (standardDeliveryLineID == null) {
            standardDeliveryLineID = new ArrayList<StandardDeliveryLineIDType>();
        }
        return this.standardDeliveryLineID;
    }

    /**
     * Returns true if standardDeliveryLineID is set.
     * 
     */
    public boolean isSetStandardDeliveryLineID() {
        // An empty list is reported as unset.
        return ((this.standardDeliveryLineID!= null)&&(!this.standardDeliveryLineID.isEmpty()));
    }

    // After this call, the next getter call creates a new empty list.
    public void unsetStandardDeliveryLineID() {
        this.standardDeliveryLineID = null;
    }

}
