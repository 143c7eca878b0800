package obvatia.webservice.generated.xmlbindings.deliveryvariationrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeliveryVariation complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DeliveryVariation">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="customerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="departmentNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="consumptionPointNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="productCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="sizecode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="finishingMethodCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="deliveryDate" type="{http://obvatia/webservice/generated/xmlbindings/DeliveryVariationRequest}DateTimeStamp"/>
 *         &lt;element name="fixedDelivery" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="updateRentQuantity" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="adjustmentReasonCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="endDate" type="{http://obvatia/webservice/generated/xmlbindings/DeliveryVariationRequest}DateTimeStamp" minOccurs="0"/>
 *         &lt;element name="reference" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="quantity" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryVariation", propOrder = {
    "customerNumber",
    "departmentNumber",
    "consumptionPointNumber",
    "productCode",
    "sizecode",
    "finishingMethodCode",
    "deliveryDate",
    "fixedDelivery",
    "updateRentQuantity",
    "adjustmentReasonCode",
    "endDate",
    "reference",
    "quantity"
})
public class DeliveryVariation {

    // The three number fields are primitive longs, so an unset number reads as 0 and is always
    // marshalled; 0 cannot be told apart from a missing value.
    protected long customerNumber;
    protected long departmentNumber;
    protected long consumptionPointNumber;
    // The string codes are required, but nothing here checks that they are non-empty; an empty
    // string counts as set.
    @XmlElement(required = true)
    protected String productCode;
    @XmlElement(required = true)
    protected String sizecode;
    @XmlElement(required = true)
    protected String finishingMethodCode;
    // The delivery date is required but may be partial, since DateTimeStamp carries only year,
    // month and day as required fields.
    @XmlElement(required = true)
    protected DateTimeStamp deliveryDate;
    // The boolean flags default to false, and that false is written out even if it was never set.
    protected boolean fixedDelivery;
    protected boolean updateRentQuantity;
    // The optional fields adjustmentReasonCode, endDate and reference stay null when the element
    // is absent, and a null field is left out on marshalling.
    protected String adjustmentReasonCode;
    // Nothing here checks that endDate falls after deliveryDate.
    protected DateTimeStamp endDate;
    protected String reference;
    // quantity is a BigInteger with no sign or range check, so zero or negative values are kept as
    // sent.
    @XmlElement(required = true)
    protected BigInteger quantity;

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
     * Returns true if CustomerNumber is set.
     * 
     * @return true if CustomerNumber is set else false
     */
    public boolean isSetCustomerNumber() {
        // The isSet methods for primitive fields always return true, so they cannot detect that a
        // value was omitted.
        return true;
    }

    /**
     * Gets the value of the departmentNumber property.
     * 
     */
    public long getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * Sets the value of the departmentNumber property.
     * 
     */
    public void setDepartmentNumber(long value) {
        this.departmentNumber = value;
    }

    /**
     * Returns true if DepartmentNumber is set.
     * 
     * @return true if DepartmentNumber is set else false
     */
    public boolean isSetDepartmentNumber() {
        return true;
    }

    /**
     * Gets the value of the consumptionPointNumber property.
     * 
     */
    public long getConsumptionPointNumber() {
        return consumptionPointNumber;
    }

    /**
     * Sets the value of the consumptionPointNumber property.
     * 
     */
    public void setConsumptionPointNumber(long value) {
        this.consumptionPointNumber = value;
    }

    /**
     * Returns true if ConsumptionPointNumber is set.
     * 
     * @return true if ConsumptionPointNumber is set else false
     */
    public boolean isSetConsumptionPointNumber() {
        return true;
    }

    /**
     * Gets the value of the productCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Sets the value of the productCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductCode(String value) {
        this.productCode = value;
    }

    /**
     * Returns true if ProductCode is set.
     * 
     * @return true if ProductCode is set else false
     */
    public boolean isSetProductCode() {
        return (this.productCode!= null);
    }

    /**
     * Gets the value of the sizecode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSizecode() {
        return sizecode;
    }

    /**
     * Sets the value of the sizecode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSizecode(String value) {
        this.sizecode = value;
    }

    /**
     * Returns true if Sizecode is set.
     * 
     * @return true if Sizecode is set else false
     */
    public boolean isSetSizecode() {
        return (this.sizecode!= null);
    }

    /**
     * Gets the value of the finishingMethodCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFinishingMethodCode() {
        return finishingMethodCode;
    }

    /**
     * Sets the value of the finishingMethodCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFinishingMethodCode(String value) {
        this.finishingMethodCode = value;
    }

    /**
     * Returns true if FinishingMethodCode is set.
     * 
     * @return true if FinishingMethodCode is set else false
     */
    public boolean isSetFinishingMethodCode() {
        return (this.finishingMethodCode!= null);
    }

    /**
     * Gets the value of the deliveryDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * Sets the value of the deliveryDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDeliveryDate(DateTimeStamp value) {
        this.deliveryDate = value;
    }

    /**
     * Returns true if DeliveryDate is set.
     * 
     * @return true if DeliveryDate is set else false
     */
    public boolean isSetDeliveryDate() {
        return (this.deliveryDate!= null);
    }

    /**
     * Gets the value of the fixedDelivery property.
     * 
     */
    public boolean isFixedDelivery() {
        return fixedDelivery;
    }

    /**
     * Sets the value of the fixedDelivery property.
     * 
     */
    public void setFixedDelivery(boolean value) {
        this.fixedDelivery = value;
    }

    /**
     * Returns true if FixedDelivery is set.
     * 
     * @return true if FixedDelivery is set else false
     */
    public boolean isSetFixedDelivery() {
        // fixedDelivery always reports true as set, even on a new instance where it is false by
        // default.
        return true;
    }

    /**
     * Gets the value of the updateRentQuantity property.
     * 
     */
    public boolean isUpdateRentQuantity() {
        return updateRentQuantity;
    }

    /**
     * Sets the value of the updateRentQuantity property.
     * 
     */
    public void setUpdateRentQuantity(boolean value) {
        this.updateRentQuantity = value;
    }

    /**
     * Returns true if UpdateRentQuantity is set.
     * 
     * @return true if UpdateRentQuantity is set else false
     */
    public boolean isSetUpdateRentQuantity() {
        return true;
    }

    /**
     * Gets the value of the adjustmentReasonCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAdjustmentReasonCode() {
        return adjustmentReasonCode;
    }

    /**
     * Sets the value of the adjustmentReasonCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAdjustmentReasonCode(String value) {
        this.adjustmentReasonCode = value;
    }

    /**
     * Returns true if AdjustmentReasonCode is set.
     * 
     * @return true if AdjustmentReasonCode is set else false
     */
    public boolean isSetAdjustmentReasonCode() {
        return (this.adjustmentReasonCode!= null);
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setEndDate(DateTimeStamp value) {
        this.endDate = value;
    }

    /**
     * Returns true if EndDate is set.
     * 
     * @return true if EndDate is set else false
     */
    public boolean isSetEndDate() {
        return (this.endDate!= null);
    }

    /**
     * Gets the value of the reference property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReference() {
        return reference;
    }

    /**
     * Sets the value of the reference property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReference(String value) {
        this.reference = value;
    }

    /**
     * Returns true if Reference is set.
     * 
     * @return true if Reference is set else false
     */
    public boolean isSetReference() {
        return (this.reference!= null);
    }

    /**
     * Gets the value of the quantity property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getQuantity() {
        return quantity;
    }

    /**
     * Sets the value of the quantity property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setQuantity(BigInteger value) {
        this.quantity = value;
    }

    /**
     * Returns true if Quantity is set.
     * 
     * @return true if Quantity is set else false
     */
    public boolean isSetQuantity() {
        // This is false until a quantity is assigned, even though the schema requires one.
        return (this.quantity!= null);
    }

}
