package obvatia.webservice.generated.xmlbindings.productgrouprequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProductGroupType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="ProductGroupType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="Code" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="Active" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="ActivityCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="TaxGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="RentTurnoverGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="WashTurnoverGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="ReplacementTurnoverGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="SalesTurnoverGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="LossTurnoverGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="AdvanceTurnoverGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="CorrectionsTurnoverGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="WashCOGTurnoverGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="ExcludeCorrShortages" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="ExcludeCorrOverdeliveries" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="LegacyCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductGroupType", propOrder = {
    "code",
    "description",
    "active",
    "activityCode",
    "taxGroupCode",
    "rentTurnoverGroupCode",
    "washTurnoverGroupCode",
    "replacementTurnoverGroupCode",
    "salesTurnoverGroupCode",
    "lossTurnoverGroupCode",
    "advanceTurnoverGroupCode",
    "correctionsTurnoverGroupCode",
    "washCOGTurnoverGroupCode",
    "excludeCorrShortages",
    "excludeCorrOverdeliveries",
    "legacyCode"
})
public class ProductGroupType {

    // Code is the only required element of this type; JAXB does not reject a null code, it simply
    // omits the element on output.
    @XmlElement(name = "Code", required = true)
    protected String code;
    @XmlElement(name = "Description")
    protected String description;
    // Boolean wrapper, so an absent Active element stays null and isSetActive can tell "absent"
    // from "false".
    @XmlElement(name = "Active")
    protected Boolean active;
    @XmlElement(name = "ActivityCode")
    protected String activityCode;
    @XmlElement(name = "TaxGroupCode")
    protected String taxGroupCode;
    @XmlElement(name = "RentTurnoverGroupCode")
    protected String rentTurnoverGroupCode;
    @XmlElement(name = "WashTurnoverGroupCode")
    protected String washTurnoverGroupCode;
    @XmlElement(name = "ReplacementTurnoverGroupCode")
    protected String replacementTurnoverGroupCode;
    @XmlElement(name = "SalesTurnoverGroupCode")
    protected String salesTurnoverGroupCode;
    @XmlElement(name = "LossTurnoverGroupCode")
    protected String lossTurnoverGroupCode;
    @XmlElement(name = "AdvanceTurnoverGroupCode")
    protected String advanceTurnoverGroupCode;
    @XmlElement(name = "CorrectionsTurnoverGroupCode")
    protected String correctionsTurnoverGroupCode;
    @XmlElement(name = "WashCOGTurnoverGroupCode")
    protected String washCOGTurnoverGroupCode;
    // Both exclude flags are Boolean wrappers for the same reason: null means the element was not
    // sent, not false.
    @XmlElement(name = "ExcludeCorrShortages")
    protected Boolean excludeCorrShortages;
    @XmlElement(name = "ExcludeCorrOverdeliveries")
    protected Boolean excludeCorrOverdeliveries;
    @XmlElement(name = "LegacyCode")
    protected String legacyCode;

    /**
     * Gets the value of the code property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Returns true if code is set.
     * 
     */
    public boolean isSetCode() {
        // A null code means the Code element was missing or never set; an empty string still
        // counts as set.
        return (this.code!= null);
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Returns true if description is set.
     * 
     */
    public boolean isSetDescription() {
        return (this.description!= null);
    }

    /**
     * Gets the value of the active property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isActive() {
        // May return null when Active was absent; unboxing the result directly throws
        // NullPointerException.
        return active;
    }

    /**
     * Sets the value of the active property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setActive(Boolean value) {
        this.active = value;
    }

    /**
     * Returns true if active is set.
     * 
     */
    public boolean isSetActive() {
        // True only for a non-null value, so an explicit false still counts as set.
        return (this.active!= null);
    }

    /**
     * Gets the value of the activityCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActivityCode() {
        return activityCode;
    }

    /**
     * Sets the value of the activityCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActivityCode(String value) {
        this.activityCode = value;
    }

    /**
     * Returns true if activityCode is set.
     * 
     */
    public boolean isSetActivityCode() {
        return (this.activityCode!= null);
    }

    /**
     * Gets the value of the taxGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaxGroupCode() {
        return taxGroupCode;
    }

    /**
     * Sets the value of the taxGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaxGroupCode(String value) {
        this.taxGroupCode = value;
    }

    /**
     * Returns true if taxGroupCode is set.
     * 
     */
    public boolean isSetTaxGroupCode() {
        return (this.taxGroupCode!= null);
    }

    /**
     * Gets the value of the rentTurnoverGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRentTurnoverGroupCode() {
        return rentTurnoverGroupCode;
    }

    /**
     * Sets the value of the rentTurnoverGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRentTurnoverGroupCode(String value) {
        this.rentTurnoverGroupCode = value;
    }

    /**
     * Returns true if rentTurnoverGroupCode is set.
     * 
     */
    public boolean isSetRentTurnoverGroupCode() {
        return (this.rentTurnoverGroupCode!= null);
    }

    /**
     * Gets the value of the washTurnoverGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWashTurnoverGroupCode() {
        return washTurnoverGroupCode;
    }

    /**
     * Sets the value of the washTurnoverGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWashTurnoverGroupCode(String value) {
        this.washTurnoverGroupCode = value;
    }

    /**
     * Returns true if washTurnoverGroupCode is set.
     * 
     */
    public boolean isSetWashTurnoverGroupCode() {
        return (this.washTurnoverGroupCode!= null);
    }

    /**
     * Gets the value of the replacementTurnoverGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReplacementTurnoverGroupCode() {
        return replacementTurnoverGroupCode;
    }

    /**
     * Sets the value of the replacementTurnoverGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReplacementTurnoverGroupCode(String value) {
        this.replacementTurnoverGroupCode = value;
    }

    /**
     * Returns true if replacementTurnoverGroupCode is set.
     * 
     */
    public boolean isSetReplacementTurnoverGroupCode() {
        return (this.replacementTurnoverGroupCode!= null);
    }

    /**
     * Gets the value of the salesTurnoverGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSalesTurnoverGroupCode() {
        return salesTurnoverGroupCode;
    }

    /**
     * Sets the value of the salesTurnoverGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSalesTurnoverGroupCode(String value) {
        this.salesTurnoverGroupCode = value;
    }

    /**
     * Returns true if salesTurnoverGroupCode is set.
     * 
     */
    public boolean isSetSalesTurnoverGroupCode() {
        return (this.salesTurnoverGroupCode!= null);
    }

    /**
     * Gets the value of the lossTurnoverGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLossTurnoverGroupCode() {
        return lossTurnoverGroupCode;
    }

    /**
     * Sets the value of the lossTurnoverGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLossTurnoverGroupCode(String value) {
        this.lossTurnoverGroupCode = value;
    }

    /**
     * Returns true if lossTurnoverGroupCode is set.
     * 
     */
    public boolean isSetLossTurnoverGroupCode() {
        return (this.lossTurnoverGroupCode!= null);
    }

    /**
     * Gets the value of the advanceTurnoverGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAdvanceTurnoverGroupCode() {
        return advanceTurnoverGroupCode;
    }

    /**
     * Sets the value of the advanceTurnoverGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAdvanceTurnoverGroupCode(String value) {
        this.advanceTurnoverGroupCode = value;
    }

    /**
     * Returns true if advanceTurnoverGroupCode is set.
     * 
     */
    public boolean isSetAdvanceTurnoverGroupCode() {
        return (this.advanceTurnoverGroupCode!= null);
    }

    /**
     * Gets the value of the correctionsTurnoverGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCorrectionsTurnoverGroupCode() {
        return correctionsTurnoverGroupCode;
    }

    /**
     * Sets the value of the correctionsTurnoverGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCorrectionsTurnoverGroupCode(String value) {
        this.correctionsTurnoverGroupCode = value;
    }

    /**
     * Returns true if correctionsTurnoverGroupCode is set.
     * 
     */
    public boolean isSetCorrectionsTurnoverGroupCode() {
        return (this.correctionsTurnoverGroupCode!= null);
    }

    /**
     * Gets the value of the washCOGTurnoverGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWashCOGTurnoverGroupCode() {
        return washCOGTurnoverGroupCode;
    }

    /**
     * Sets the value of the washCOGTurnoverGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWashCOGTurnoverGroupCode(String value) {
        this.washCOGTurnoverGroupCode = value;
    }

    /**
     * Returns true if washCOGTurnoverGroupCode is set.
     * 
     */
    public boolean isSetWashCOGTurnoverGroupCode() {
        return (this.washCOGTurnoverGroupCode!= null);
    }

    /**
     * Gets the value of the excludeCorrShortages property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isExcludeCorrShortages() {
        // May return null when the element was absent; check isSetExcludeCorrShortages before
        // unboxing.
        return excludeCorrShortages;
    }

    /**
     * Sets the value of the excludeCorrShortages property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setExcludeCorrShortages(Boolean value) {
        this.excludeCorrShortages = value;
    }

    /**
     * Returns true if excludeCorrShortages is set.
     * 
     */
    public boolean isSetExcludeCorrShortages() {
        return (this.excludeCorrShortages!= null);
    }

    /**
     * Gets the value of the excludeCorrOverdeliveries property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isExcludeCorrOverdeliveries() {
        // May return null when the element was absent; check isSetExcludeCorrOverdeliveries before
        // unboxing.
        return excludeCorrOverdeliveries;
    }

    /**
     * Sets the value of the excludeCorrOverdeliveries property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setExcludeCorrOverdeliveries(Boolean value) {
        this.excludeCorrOverdeliveries = value;
    }

    /**
     * Returns true if excludeCorrOverdeliveries is set.
     * 
     */
    public boolean isSetExcludeCorrOverdeliveries() {
        return (this.excludeCorrOverdeliveries!= null);
    }

    /**
     * Gets the value of the legacyCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLegacyCode() {
        return legacyCode;
    }

    /**
     * Sets the value of the legacyCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLegacyCode(String value) {
        this.legacyCode = value;
    }

    /**
     * Returns true if legacyCode is set.
     * 
     */
    public boolean isSetLegacyCode() {
        // Like the other string fields, only null counts as unset; an empty LegacyCode is still
        // set.
        return (this.legacyCode!= null);
    }

}
