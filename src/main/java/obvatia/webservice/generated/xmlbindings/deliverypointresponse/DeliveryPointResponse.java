package obvatia.webservice.generated.xmlbindings.deliverypointresponse;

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
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DeliveryPointID" type="{http://obvatia/webservice/generated/xmlbindings/DeliveryPointResponse}DeliveryPointIDType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "deliveryPointID"
})
@XmlRootElement(name = "DeliveryPointResponse")
public class DeliveryPointResponse {

    // With XmlAccessType.FIELD the field itself is bound, so JAXB may fill it directly on
    // unmarshalling without calling the getter.
    @XmlElement(name = "DeliveryPointID")
    protected List<DeliveryPointIDType> deliveryPointID;

    /**
     * Gets the value of the deliveryPointID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the deliveryPointID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeliveryPointID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeliveryPointIDType }
     * 
     * 
     */
    public List<DeliveryPointIDType> getDeliveryPointID() {
        // The list is created lazily on first access, so callers never see null, but calling the
        // getter alone turns a null field into an empty list.
        if (deliveryPointID == null) {
            deliveryPointID = new ArrayList<DeliveryPointIDType>();
        }
        // This returns the live list: adding to or clearing it changes what is marshalled.
        return this.deliveryPointID;
    }

    /**
     * Returns true if DeliveryPointID is set.
     * 
     * @return true if DeliveryPointID is set else false
     */
    public boolean isSetDeliveryPointID() {
        // An empty list counts as unset, so this stays false after getDeliveryPointID() creates an
        // empty list until an item is added.
        return ((this.deliveryPointID!= null)&&(!deliveryPointID.isEmpty()));
    }

    // Setting the field to null drops all entries; the next getDeliveryPointID() call starts a new
    // empty list.
    public void unsetDeliveryPointID() {
        this.deliveryPointID = null;
    }

}
