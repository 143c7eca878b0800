package obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RentalQtyAdjustmentType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RentalQtyAdjustmentType", propOrder = {
    "productListPerDistributionPoint",
    "reasonCode",
    "adjustmentDate",
    "remark",
    "quantity"
})
public class RentalQtyAdjustmentType {

    // The product reference uses UniquePLPDPType from the productlistperdistribrequest package, so
    // its structure and namespace come from that package.
    @XmlElement(name = "ProductListPerDistributionPoint", required = true)
    protected UniquePLPDPType productListPerDistributionPoint;
    // The reason code is a required free string; this class does not check it against any set of
    // values.
    @XmlElement(name = "ReasonCode", required = true)
    protected String reasonCode;
    // This DateTimeStamp comes from abswebgenerictypes, not from the removetransactionsrequest
    // class of the same name, and the two cannot be swapped.
    @XmlElement(name = "AdjustmentDate", required = true)
    protected DateTimeStamp adjustmentDate;
    // Remark and quantity are optional; a null value leaves the element out of the XML.
    @XmlElement(name = "Remark")
    protected String remark;
    // Quantity is an unbounded BigInteger with no sign check, so negative values are kept as
    // given.
    @XmlElement(name = "Quantity")
    protected BigInteger quantity;

    /**
     * Gets the value of the productListPerDistributionPoint property.
     * 
     * @return
     *     possible object is
     *     {@link UniquePLPDPType }
     *     
     */
    public UniquePLPDPType getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    /**
     * Sets the value of the productListPerDistributionPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link UniquePLPDPType }
     *     
     */
    public void setProductListPerDistributionPoint(UniquePLPDPType value) {
        this.productListPerDistributionPoint = value;
    }

    /**
     * Gets a value indicating whether the productListPerDistributionPoint property is set.
     * 
     * @return
     *     returns true if the productListPerDistributionPoint property is set.
     *     
     */
    public boolean isSetProductListPerDistributionPoint() {
        return (this.productListPerDistributionPoint!= null);
    }

    /**
     * Gets the value of the reasonCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReasonCode() {
        return reasonCode;
    }

    /**
     * Sets the value of the reasonCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReasonCode(String value) {
        this.reasonCode = value;
    }

    /**
     * Gets a value indicating whether the reasonCode property is set.
     * 
     * @return
     *     returns true if the reasonCode property is set.
     *     
     */
    public boolean isSetReasonCode() {
        return (this.reasonCode!= null);
    }

    /**
     * Gets the value of the adjustmentDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getAdjustmentDate() {
        return adjustmentDate;
    }

    /**
     * Sets the value of the adjustmentDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setAdjustmentDate(DateTimeStamp value) {
        this.adjustmentDate = value;
    }

    /**
     * Gets a value indicating whether the adjustmentDate property is set.
     * 
     * @return
     *     returns true if the adjustmentDate property is set.
     *     
     */
    public boolean isSetAdjustmentDate() {
        return (this.adjustmentDate!= null);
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
        this.remark = value;
    }

    /**
     * Gets a value indicating whether the remark property is set.
     * 
     * @return
     *     returns true if the remark property is set.
     *     
     */
    public boolean isSetRemark() {
        return (this.remark!= null);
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
     * Gets a value indicating whether the quantity property is set.
     * 
     * @return
     *     returns true if the quantity property is set.
     *     
     */
    public boolean isSetQuantity() {
        return (this.quantity!= null);
    }

}
