package obvatia.webservice.generated.xmlbindings.purchaseorderconfirmationrequest;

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
 *         &lt;element name="PurchaseOrder" type="{http://obvatia/webservice/generated/xmlbindings/PurchaseOrderConfirmationRequest}PurchaseOrderType" maxOccurs="unbounded"/&gt;
 *         &lt;element name="ConfirmationDate" type="{http://obvatia/webservice/generated/xmlbindings/PurchaseOrderConfirmationRequest}DateTimeStamp" minOccurs="0"/&gt;
 *         &lt;element name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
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
    "purchaseOrder",
    "confirmationDate",
    "remark"
})
@XmlRootElement(name = "PurchaseOrderConfirmationRequest")
public class PurchaseOrderConfirmationRequest {

    // The schema needs at least one PurchaseOrder element, but an empty list is not rejected here.
    @XmlElement(name = "PurchaseOrder", required = true)
    protected List<PurchaseOrderType> purchaseOrder;
    // Optional. When null, no ConfirmationDate element is written.
    @XmlElement(name = "ConfirmationDate")
    protected DateTimeStamp confirmationDate;
    @XmlElement(name = "Remark")
    protected String remark;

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
        // Lazy creation means a fresh object never hands callers a null list.
        if (purchaseOrder == null) {
            purchaseOrder = new ArrayList<PurchaseOrderType>();
        }
        // This is the live list, so callers' additions and removals change what gets marshalled.
        return this.purchaseOrder;
    }

    /**
     * Unsets the value of the purchaseOrder property.
     * 
     */
    public void unsetPurchaseOrder() {
        // Resets to null. The next getPurchaseOrder call creates a new empty list, and references
        // held to the old list no longer affect this object.
        this.purchaseOrder = null;
    }

    /**
     * Returns true if the purchaseOrder property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetPurchaseOrder() {
        // An empty list is treated the same as unset, so this returns false both after unset and
        // after clearing the list.
        return ((this.purchaseOrder!= null)&&(!this.purchaseOrder.isEmpty()));
    }

    /**
     * Gets the value of the confirmationDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getConfirmationDate() {
        return confirmationDate;
    }

    /**
     * Sets the value of the confirmationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setConfirmationDate(DateTimeStamp value) {
        this.confirmationDate = value;
    }

    /**
     * Returns true if the confirmationDate property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetConfirmationDate() {
        // Only checks that the object exists. Its own required fields may still be null.
        return (this.confirmationDate!= null);
    }

    /**
     * Gets the value of the remark property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemark(String value) {
        // Null removes the Remark element. An empty string still writes an empty element.
        this.remark = value;
    }

    /**
     * Returns true if the remark property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetRemark() {
        // An empty string counts as set because only null is tested.
        return (this.remark!= null);
    }

}
