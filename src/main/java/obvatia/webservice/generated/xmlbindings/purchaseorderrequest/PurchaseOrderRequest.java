package obvatia.webservice.generated.xmlbindings.purchaseorderrequest;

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
 *         &lt;element name="PurchaseOrder" type="{http://obvatia/webservice/generated/xmlbindings/PurchaseOrderRequest}PurchaseOrderType" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="ApprovalDate" type="{http://obvatia/webservice/generated/xmlbindings/PurchaseOrderRequest}DateTimeStamp" minOccurs="0"/&gt;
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
    "approvalDate"
})
@XmlRootElement(name = "PurchaseOrderRequest")
public class PurchaseOrderRequest {

    // Unlike the confirmation request, this list may legitimately be empty because the schema sets
    // minOccurs to 0.
    @XmlElement(name = "PurchaseOrder")
    protected List<PurchaseOrderType> purchaseOrder;
    // Optional. Null means no ApprovalDate element is written.
    @XmlElement(name = "ApprovalDate")
    protected DateTimeStamp approvalDate;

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
        // Lazy creation means callers never receive a null list.
        if (purchaseOrder == null) {
            purchaseOrder = new ArrayList<PurchaseOrderType>();
        }
        // This is the live list, and changes made through it affect the marshalled output.
        return this.purchaseOrder;
    }

    /**
     * Unsets the value of the purchaseOrder property.
     * 
     */
    public void unsetPurchaseOrder() {
        // Back to null. The next get call returns a new empty list.
        this.purchaseOrder = null;
    }

    /**
     * Returns true if the purchaseOrder property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetPurchaseOrder() {
        // Returns false for both an empty list and a null list.
        return ((this.purchaseOrder!= null)&&(!this.purchaseOrder.isEmpty()));
    }

    /**
     * Gets the value of the approvalDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getApprovalDate() {
        return approvalDate;
    }

    /**
     * Sets the value of the approvalDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setApprovalDate(DateTimeStamp value) {
        this.approvalDate = value;
    }

    /**
     * Returns true if the approvalDate property is set
     * 
     * @return true if the property is set
     */
    public boolean isSetApprovalDate() {
        // Only checks that the date object exists, not its fields.
        return (this.approvalDate!= null);
    }

}
