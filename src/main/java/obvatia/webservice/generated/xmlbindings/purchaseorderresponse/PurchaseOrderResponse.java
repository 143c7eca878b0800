package obvatia.webservice.generated.xmlbindings.purchaseorderresponse;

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
    "purchaseOrder"
})
@XmlRootElement(name = "PurchaseOrderResponse")
public class PurchaseOrderResponse {

    // A null list and an empty list both marshal to no PurchaseOrder elements, so the response may
    // legally hold zero orders.
    @XmlElement(name = "PurchaseOrder")
    protected List<PurchaseOrderType> purchaseOrder;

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
     * {@link PurchaseOrderType }
     * 
     * 
     */
    public List<PurchaseOrderType> getPurchaseOrder() {
        // The list is created lazily, so a caller always gets a non-null list it can add to, and
        // JAXB fills this same list on unmarshal.
        if (purchaseOrder == null) {
            purchaseOrder = new ArrayList<PurchaseOrderType>();
        }
        return this.purchaseOrder;
    }

    // This returns false both when the list was never created and when it is empty, so calling the
    // getter alone does not make the property count as set.
    public boolean isSetPurchaseOrder() {
        return ((this.purchaseOrder!= null)&&(!this.purchaseOrder.isEmpty()));
    }

    // Setting the field to null drops the current list; a later getter call makes a new empty one,
    // and any reference held from before is no longer attached.
    public void unsetPurchaseOrder() {
        this.purchaseOrder = null;
    }

}
