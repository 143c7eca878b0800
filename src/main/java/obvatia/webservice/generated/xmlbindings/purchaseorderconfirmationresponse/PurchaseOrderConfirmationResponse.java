package obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationresponse;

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
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="PurchaseOrder" type="{http://obvatia/webservice/generated/xmlbindings/PurchaseOrderConfirmationResponse}PurchaseOrderTypeResponse" maxOccurs="unbounded"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "purchaseOrder"
})
@XmlRootElement(name = "PurchaseOrderConfirmationResponse")
public class PurchaseOrderConfirmationResponse {

    // The schema requires at least one PurchaseOrder, but an empty list is not prevented here.
    @XmlElement(name = "PurchaseOrder", required = true)
    protected List<PurchaseOrderTypeResponse> purchaseOrder;

    /**
     * Gets the value of the purchaseOrder property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the purchaseOrder property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPurchaseOrder().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PurchaseOrderTypeResponse }
     * 
     * 
     */
    public List<PurchaseOrderTypeResponse> getPurchaseOrder() {
        // Creating the list on demand means this getter never returns null.
        if (purchaseOrder == null) {
            purchaseOrder = new ArrayList<PurchaseOrderTypeResponse>();
        }
        // This returns the live list itself rather than a copy, so changes show up in marshalled
        // output.
        return this.purchaseOrder;
    }

    /**
     * Unsets the value of the purchaseOrder property.
     * 
     */
    public void unsetPurchaseOrder() {
        // Drops the list. A later get call starts again with a new empty list.
        this.purchaseOrder = null;
    }

    /**
     * Returns true if the purchaseOrder property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetPurchaseOrder() {
        // This is false for both a null list and an empty list.
        return ((this.purchaseOrder!= null)&&(!this.purchaseOrder.isEmpty()));
    }

}
