package obvatia.webservice.generated.xmlbindings.generalpricelistresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * General Price List Type
 * <p>Java class for GeneralPriceListType complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="GeneralPriceListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PriceListCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="PriceType" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Active" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="CurrencyCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PriceIndexCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AutoPriceUpdate" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralPriceListType", propOrder = {
        "priceListCode",
        "priceType",
        "description",
        "active",
        "currencyCode",
        "priceIndexCode",
        "autoPriceUpdate"
})
public class GeneralPriceListType {

    // Same fields as the request's GeneralPriceListType, but bound to the response namespace, so
    // the two classes can't be swapped for each other.
    @XmlElement(name = "PriceListCode", required = true)
    protected String priceListCode;
    // BigInteger keeps xs:integer values of any size without loss.
    @XmlElement(name = "PriceType", required = true)
    protected BigInteger priceType;
    // Each optional element below is omitted when its field is null.
    @XmlElement(name = "Description")
    protected String description;
    // Boolean rather than boolean, so an absent element stays null instead of turning into false.
    @XmlElement(name = "Active")
    protected Boolean active;
    @XmlElement(name = "CurrencyCode")
    protected String currencyCode;
    @XmlElement(name = "PriceIndexCode")
    protected String priceIndexCode;
    @XmlElement(name = "AutoPriceUpdate")
    protected Boolean autoPriceUpdate;

    /**
     * Gets the value of the priceListCode property.
     */
    public String getPriceListCode() {
        return priceListCode;
    }

    /**
     * Sets the value of the priceListCode property.
     */
    public void setPriceListCode(String value) {
        this.priceListCode = value;
    }

    /**
     * Returns <tt>true</tt> if the priceListCode property has been set.
     */
    public boolean isSetPriceListCode() {
        // An empty string still counts as set.
        return (this.priceListCode != null);
    }

    /**
     * Gets the value of the priceType property.
     */
    public BigInteger getPriceType() {
        return priceType;
    }

    /**
     * Sets the value of the priceType property.
     */
    public void setPriceType(BigInteger value) {
        this.priceType = value;
    }

    /**
     * Returns <tt>true</tt> if the priceType property has been set.
     */
    public boolean isSetPriceType() {
        // Only null is unset; zero is a valid set value.
        return (this.priceType != null);
    }

    /**
     * Gets the value of the description property.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Returns <tt>true</tt> if the description property has been set.
     */
    public boolean isSetDescription() {
        return (this.description != null);
    }

    /**
     * Gets the value of the active property.
     */
    public Boolean isActive() {
        // May return null, so check isSetActive before unboxing.
        return active;
    }

    /**
     * Sets the value of the active property.
     */
    public void setActive(Boolean value) {
        this.active = value;
    }

    /**
     * Returns <tt>true</tt> if the active property has been set.
     */
    public boolean isSetActive() {
        return (this.active != null);
    }

    /**
     * Gets the value of the currencyCode property.
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Sets the value of the currencyCode property.
     */
    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    /**
     * Returns <tt>true</tt> if the currencyCode property has been set.
     */
    public boolean isSetCurrencyCode() {
        return (this.currencyCode != null);
    }

    /**
     * Gets the value of the priceIndexCode property.
     */
    public String getPriceIndexCode() {
        return priceIndexCode;
    }

    /**
     * Sets the value of the priceIndexCode property.
     */
    public void setPriceIndexCode(String value) {
        this.priceIndexCode = value;
    }

    /**
     * Returns <tt>true</tt> if the priceIndexCode property has been set.
     */
    public boolean isSetPriceIndexCode() {
        return (this.priceIndexCode != null);
    }

    /**
     * Gets the value of the autoPriceUpdate property.
     */
    public Boolean isAutoPriceUpdate() {
        // May return null, so check isSetAutoPriceUpdate before unboxing.
        return autoPriceUpdate;
    }

    /**
     * Sets the value of the autoPriceUpdate property.
     */
    public void setAutoPriceUpdate(Boolean value) {
        this.autoPriceUpdate = value;
    }

    /**
     * Returns <tt>true</tt> if the autoPriceUpdate property has been set.
     */
    public boolean isSetAutoPriceUpdate() {
        // False counts as set; only a missing element gives null.
        return (this.autoPriceUpdate != null);
    }

}
