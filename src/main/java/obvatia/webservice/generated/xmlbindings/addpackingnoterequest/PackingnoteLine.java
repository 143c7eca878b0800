package obvatia.webservice.generated.xmlbindings.addpackingnoterequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PackingnoteLine complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PackingnoteLine">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProductCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SizeCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="FinishingMethodCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="QuantityLOG" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="Location" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PackingInstructions" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingnoteLine", propOrder = {
    "productCode",
    "sizeCode",
    "finishingMethodCode",
    "quantityLOG",
    "location",
    "packingInstructions"
})
public class PackingnoteLine {

    // The four fields marked required below are not enforced here; null leaves the element out.
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    @XmlElement(name = "FinishingMethodCode", required = true)
    protected String finishingMethodCode;
    // BigInteger has no bounds, so zero or negative quantities are stored without any check.
    @XmlElement(name = "QuantityLOG", required = true)
    protected BigInteger quantityLOG;
    // Location and PackingInstructions are optional and omitted from the XML when null.
    @XmlElement(name = "Location")
    protected String location;
    @XmlElement(name = "PackingInstructions")
    protected String packingInstructions;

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
     * Gets the value of the sizeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSizeCode() {
        return sizeCode;
    }

    /**
     * Sets the value of the sizeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSizeCode(String value) {
        this.sizeCode = value;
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
     * Gets the value of the quantityLOG property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getQuantityLOG() {
        return quantityLOG;
    }

    /**
     * Sets the value of the quantityLOG property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setQuantityLOG(BigInteger value) {
        this.quantityLOG = value;
    }

    /**
     * Gets the value of the location property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets the value of the packingInstructions property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPackingInstructions() {
        return packingInstructions;
    }

    /**
     * Sets the value of the packingInstructions property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPackingInstructions(String value) {
        this.packingInstructions = value;
    }

    /**
     * Gets a value indicating whether the productCode property is set.
     * 
     * @see #getProductCode
     */
    public boolean isSetProductCode() {
        return (this.productCode!= null);
    }

    /**
     * Gets a value indicating whether the sizeCode property is set.
     *
     * @see #getSizeCode
     */
    public boolean isSetSizeCode() {
        return (this.sizeCode!= null);
    }

    /**
     * Gets a value indicating whether the finishingMethodCode property is set.
     *
     * @see #getFinishingMethodCode
     */
    public boolean isSetFinishingMethodCode() {
        return (this.finishingMethodCode!= null);
    }

    /**
     * Gets a value indicating whether the quantityLOG property is set.
     *
     * @see #getQuantityLOG
     */
    public boolean isSetQuantityLOG() {
        // Only a null check; a quantity of zero counts as set.
        return (this.quantityLOG!= null);
    }

    /**
     * Gets a value indicating whether the location property is set.
     *
     * @see #getLocation
     */
    public boolean isSetLocation() {
        return (this.location!= null);
    }

    /**
     * Gets a value indicating whether the packingInstructions property is set.
     *
     * @see #getPackingInstructions
     */
    public boolean isSetPackingInstructions() {
        return (this.packingInstructions!= null);
    }

}
