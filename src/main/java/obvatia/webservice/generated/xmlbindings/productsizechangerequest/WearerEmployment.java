package obvatia.webservice.generated.xmlbindings.productsizechangerequest;

import obvatia.webservice.generated.xmlbindings.workorderrequesttype.WorkOrderRequestType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for WearerEmployment complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="WearerEmployment">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="customerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="WearerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="SequenceNumber" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="ProductSizeChange" type="{http://obvatia/webservice/generated/xmlbindings/ProductSizeChangeRequest}ProductSizeChange" maxOccurs="unbounded"/>
 *         &lt;element name="WorkOrderRequest" type="{http://obvatia/webservice/generated/xmlbindings/WorkOrderRequestType}WorkOrderRequestType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerEmployment", propOrder = {
    "customerNumber",
    "wearerNumber",
    "sequenceNumber",
    "productSizeChange",
    "workOrderRequest"
})
public class WearerEmployment {

    // This field has no @XmlElement, so its element name is the field name customerNumber,
    // lower-case, unlike the capitalised WearerNumber.
    protected long customerNumber;
    // Primitive long defaults to 0, so an unset wearer number cannot be told apart from an
    // explicit 0.
    @XmlElement(name = "WearerNumber")
    protected long wearerNumber;
    // Required xs:integer maps to BigInteger; it may still be null in Java until set.
    @XmlElement(name = "SequenceNumber", required = true)
    protected BigInteger sequenceNumber;
    // At least one ProductSizeChange is required by the schema, but the Java list may be empty or
    // null.
    @XmlElement(name = "ProductSizeChange", required = true)
    protected List<ProductSizeChange> productSizeChange;
    @XmlElement(name = "WorkOrderRequest", required = true)
    protected WorkOrderRequestType workOrderRequest;

    /**
     * Gets the value of the customerNumber property.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Returns true if the CustomerNumber property is set.
     * 
     */
    public boolean isSetCustomerNumber() {
        // A primitive can never be null, so this always reports set, even when the value is the
        // default 0.
        return true;
    }

    /**
     * Gets the value of the wearerNumber property.
     * 
     */
    public long getWearerNumber() {
        return wearerNumber;
    }

    /**
     * Sets the value of the wearerNumber property.
     * 
     */
    public void setWearerNumber(long value) {
        this.wearerNumber = value;
    }

    /**
     * Returns true if the WearerNumber property is set.
     * 
     */
    public boolean isSetWearerNumber() {
        // Always true for the same reason: the primitive long has no unset state.
        return true;
    }

    /**
     * Gets the value of the sequenceNumber property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Sets the value of the sequenceNumber property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setSequenceNumber(BigInteger value) {
        this.sequenceNumber = value;
    }

    /**
     * Returns true if the SequenceNumber property is set.
     * 
     */
    public boolean isSetSequenceNumber() {
        return (this.sequenceNumber != null);
    }

    /**
     * Gets the value of the productSizeChange property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the productSizeChange property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getProductSizeChange().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductSizeChange }
     * 
     * 
     */
    public List<ProductSizeChange> getProductSizeChange() {
        if (productSizeChange == null) {
            productSizeChange = new ArrayList<ProductSizeChange>();
        }
        return this.productSizeChange;
    }

    /**
     * Returns true if the ProductSizeChange property is set.
     * 
     */
    public boolean isSetProductSizeChange() {
        // Reports false for an empty list, although the schema requires at least one entry.
        return ((this.productSizeChange != null) && (!this.productSizeChange
                .isEmpty()));
    }

    public void unsetProductSizeChange() {
        this.productSizeChange = null;
    }

    /**
     * Gets the value of the workOrderRequest property.
     * 
     * @return possible object is {@link WorkOrderRequestType }
     * 
     */
    public WorkOrderRequestType getWorkOrderRequest() {
        return workOrderRequest;
    }

    /**
     * Sets the value of the workOrderRequest property.
     * 
     * @param value
     *            allowed object is {@link WorkOrderRequestType }
     * 
     */
    public void setWorkOrderRequest(WorkOrderRequestType value) {
        this.workOrderRequest = value;
    }

    /**
     * Returns true if the WorkOrderRequest property is set.
     * 
     */
    public boolean isSetWorkOrderRequest() {
        return (this.workOrderRequest != null);
    }

}
