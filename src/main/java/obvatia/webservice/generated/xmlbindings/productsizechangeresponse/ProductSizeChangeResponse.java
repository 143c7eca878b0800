package obvatia.webservice.generated.xmlbindings.productsizechangeresponse;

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
 *         &lt;element name="WearerInventory_ID" type="{http://www.w3.org/2001/XMLSchema}long" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="WorkOrder" type="{http://obvatia/webservice/generated/xmlbindings/ProductSizeChangeResponse}WorkOrder" minOccurs="0"/>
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
    "wearerInventoryID",
    "workOrder"
})
@XmlRootElement(name = "ProductSizeChangeResponse")
public class ProductSizeChangeResponse {

    // The list holds boxed Long values because JAXB needs a reference type for each repeated
    // WearerInventory_ID element.
    @XmlElement(name = "WearerInventory_ID", type = Long.class)
    protected List<Long> wearerInventoryID;
    // Optional in the schema, so this stays null when the response carries no WorkOrder element.
    @XmlElement(name = "WorkOrder")
    protected WorkOrder workOrder;

    /**
     * Gets the value of the wearerInventoryID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wearerInventoryID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWearerInventoryID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     */
    public List<Long> getWearerInventoryID() {
        // The list is created lazily on first access, so calling the getter alone turns a null
        // field into an empty list.
        if (wearerInventoryID == null) {
            // An empty list still marshals to no WearerInventory_ID elements, matching minOccurs
            // zero.
            wearerInventoryID = new ArrayList<Long>();
        }
        return this.wearerInventoryID;
    }

    /**
     * Returns true if this property contains at least one element
     * 
     */
    public boolean isSetWearerInventoryID() {
        // Null and empty are treated the same, so a list that was fetched but never filled reports
        // unset.
        return ((this.wearerInventoryID == null)||this.wearerInventoryID.isEmpty())?false:true;
    }

    // Dropping the reference means the next getter call hands out a new list; lists fetched
    // earlier no longer affect this object.
    public void unsetWearerInventoryID() {
        this.wearerInventoryID = null;
    }

    /**
     * Gets the value of the workOrder property.
     * 
     * @return
     *     possible object is
     *     {@link WorkOrder }
     *     
     */
    public WorkOrder getWorkOrder() {
        // May return null when no WorkOrder element was present.
        return workOrder;
    }

    /**
     * Sets the value of the workOrder property.
     * 
     * @param value
     *     allowed object is
     *     {@link WorkOrder }
     *     
     */
    public void setWorkOrder(WorkOrder value) {
        // Passing null removes the element from the marshalled output.
        this.workOrder = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetWorkOrder() {
        // Only null counts as unset; a WorkOrder whose fields are both zero still counts as set.
        return (this.workOrder!= null);
    }

}
