package obvatia.webservice.generated.xmlbindings.generalpricelistrequest;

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

    // PriceListCode and PriceType are required by the schema, yet both fields stay null until they
    // are set or unmarshalled.
    @XmlElement(name = "PriceListCode", required = true)
    protected String priceListCode;
    // BigInteger mirrors xs:integer, which has no size limit, so values outside the long range are
    // kept exactly.
    @XmlElement(name = "PriceType", required = true)
    protected BigInteger priceType;
    // The remaining elements are optional, and a null field means the element is left out of the
    // XML entirely.
    @XmlElement(name = "Description")
    protected String description;
    // A wrapper Boolean lets null mean absent, which is kept apart from an explicit false.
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
        // May return null when the element was missing from the parsed document.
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
        // An empty string still counts as set; only null counts as unset.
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
        // Zero is a set value here; only null counts as unset.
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
        // The is-prefixed getter returns a Boolean that can be null, so auto-unboxing it into a
        // boolean throws when the element was absent.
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
        // Returns null when AutoPriceUpdate was left out, so unboxing it without a check will
        // fail.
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
        // Note that false counts as set; only null means the element was absent.
        return (this.autoPriceUpdate != null);
    }

}
