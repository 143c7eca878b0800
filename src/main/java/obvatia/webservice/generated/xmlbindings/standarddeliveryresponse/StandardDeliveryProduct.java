package obvatia.webservice.generated.xmlbindings.standarddeliveryresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for StandardDeliveryProduct complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryProduct", propOrder = { "productCode", "sizecode", "finishingMethodCode", "deliverySchemeCode",
        "quantity", "minimumStock", "countingDay" })
public class StandardDeliveryProduct {
    // Required by the schema, but nothing here rejects null; marshalling then leaves the element
    // out.
    @XmlElement(required = true)
    protected String productCode;

    // The field name sizecode is lower-case, so it binds to an element of that exact name.
    @XmlElement(required = true)
    protected String sizecode;

    @XmlElement(required = true)
    protected String finishingMethodCode;

    // The only optional element in this type; null omits it from the output.
    protected String deliverySchemeCode;

    // BigInteger accepts any size or sign; no check is made that quantity is non-negative.
    @XmlElement(required = true)
    protected BigInteger quantity;

    // Like quantity, no bound or sign check is applied.
    @XmlElement(required = true)
    protected BigInteger minimumStock;

    // Kept as a string, so its format is not checked here.
    @XmlElement(required = true)
    protected String countingDay;

    /**
     * Gets the value of the productCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Sets the value of the productCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setProductCode(String value) {
        this.productCode = value;
    }

    // An empty string still counts as set.
    public boolean isSetProductCode() {
        return (this.productCode != null);
    }

    /**
     * Gets the value of the sizecode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSizecode() {
        return sizecode;
    }

    /**
     * Sets the value of the sizecode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSizecode(String value) {
        this.sizecode = value;
    }

    // An empty string still counts as set.
    public boolean isSetSizecode() {
        return (this.sizecode != null);
    }

    /**
     * Gets the value of the finishingMethodCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFinishingMethodCode() {
        return finishingMethodCode;
    }

    /**
     * Sets the value of the finishingMethodCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFinishingMethodCode(String value) {
        this.finishingMethodCode = value;
    }

    // An empty string still counts as set.
    public boolean isSetFinishingMethodCode() {
        return (this.finishingMethodCode != null);
    }

    /**
     * Gets the value of the deliverySchemeCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDeliverySchemeCode() {
        return deliverySchemeCode;
    }

    /**
     * Sets the value of the deliverySchemeCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDeliverySchemeCode(String value) {
        this.deliverySchemeCode = value;
    }

    // True only when a scheme code was given, since this element may be left out.
    public boolean isSetDeliverySchemeCode() {
        return (this.deliverySchemeCode != null);
    }

    /**
     * Gets the value of the quantity property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getQuantity() {
        return quantity;
    }

    /**
     * Sets the value of the quantity property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setQuantity(BigInteger value) {
        this.quantity = value;
    }

    // A zero quantity still counts as set.
    public boolean isSetQuantity() {
        return (this.quantity != null);
    }

    /**
     * Gets the value of the minimumStock property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getMinimumStock() {
        return minimumStock;
    }

    /**
     * Sets the value of the minimumStock property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setMinimumStock(BigInteger value) {
        this.minimumStock = value;
    }

    // A zero minimum stock still counts as set.
    public boolean isSetMinimumStock() {
        return (this.minimumStock != null);
    }

    /**
     * Gets the value of the countingDay property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCountingDay() {
        return countingDay;
    }

    /**
     * Sets the value of the countingDay property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCountingDay(String value) {
        this.countingDay = value;
    }

    // Only null counts as unset; the string's contents are not checked.
    public boolean isSetCountingDay() {
        return (this.countingDay != null);
    }

}
