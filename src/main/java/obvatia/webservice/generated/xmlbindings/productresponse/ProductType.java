package obvatia.webservice.generated.xmlbindings.productresponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProductType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProductType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Code" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LongDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ShortDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Active" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="Model" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="LegacyCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="EANNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RegistrationUnitCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ProductGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="WeighingCategoryCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TypeOfMerchandize" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="ColorCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="FabricCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="WashingProcessCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SupplierNumber" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="AutoReplacement" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="MinimumTurnAround" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="PermitInvAdjust" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="TaxGroupCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="InvoiceColumn" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="PackingSequence" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="VolumeUnits" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="ExchangeMethod" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="FinishingCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SoilCountMethod" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="PutUpType" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="MaxWashes" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="TreatmentCheckSchemeCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RecordPassiveStock" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="OccupancyRelated" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="UniquePoolAllowed" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="SizeTypeCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SpecialSizesAllowed" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="SquareMeters" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="AlternativeSizeReservation" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="ModificationGroup1CodeCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ModificationGroup2CodeCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ModificationGroup3CodeCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Weight" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="Pack" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="PackingAmount" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element ref="{}EmblemSpecification" minOccurs="0"/>
 *         &lt;element ref="{}ProductFinMethodType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}ProductSizeType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}PackContentsType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}ImageType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductType", propOrder = {
    "code",
    "description",
    "longDescription",
    "shortDescription",
    "active",
    "model",
    "legacyCode",
    "eanNumber",
    "registrationUnitCode",
    "productGroupCode",
    "weighingCategoryCode",
    "typeOfMerchandize",
    "colorCode",
    "fabricCode",
    "washingProcessCode",
    "supplierNumber",
    "autoReplacement",
    "minimumTurnAround",
    "permitInvAdjust",
    "taxGroupCode",
    "invoiceColumn",
    "packingSequence",
    "volumeUnits",
    "exchangeMethod",
    "finishingCode",
    "soilCountMethod",
    "putUpType",
    "maxWashes",
    "treatmentCheckSchemeCode",
    "recordPassiveStock",
    "occupancyRelated",
    "uniquePoolAllowed",
    "sizeTypeCode",
    "specialSizesAllowed",
    "squareMeters",
    "alternativeSizeReservation",
    "modificationGroup1CodeCode",
    "modificationGroup2CodeCode",
    "modificationGroup3CodeCode",
    "weight",
    "pack",
    "packingAmount",
    "emblemSpecification",
    "productFinMethodType",
    "productSizeType",
    "packContentsType",
    "imageType"
})
public class ProductType {

    // Access is by field, so JAXB reads and writes these fields directly and skips the accessors
    // below. Each field name must match its entry in propOrder, or creating the JAXB context
    // fails. The schema marks Code as mandatory, but nothing in this class stops it from being
    // null.
    @XmlElement(name = "Code", required = true)
    protected String code;
    // Every optional scalar uses a wrapper or reference type, so null means the element was
    // absent. That is how the isSet methods tell a missing element from one carrying a default
    // value.
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "LongDescription")
    protected String longDescription;
    @XmlElement(name = "ShortDescription")
    protected String shortDescription;
    // This is a Boolean wrapper, not a primitive. When the element is absent it stays null, and
    // unboxing it in a condition throws NullPointerException.
    @XmlElement(name = "Active")
    protected Boolean active;
    @XmlElement(name = "Model")
    protected Boolean model;
    @XmlElement(name = "LegacyCode")
    protected String legacyCode;
    @XmlElement(name = "EANNumber")
    protected String eanNumber;
    @XmlElement(name = "RegistrationUnitCode")
    protected String registrationUnitCode;
    @XmlElement(name = "ProductGroupCode")
    protected String productGroupCode;
    @XmlElement(name = "WeighingCategoryCode")
    protected String weighingCategoryCode;
    // xs:integer has no bounds, so this is a BigInteger. Calling intValue() on a large value
    // silently truncates it. Use intValueExact() when overflow must fail instead.
    @XmlElement(name = "TypeOfMerchandize")
    protected BigInteger typeOfMerchandize;
    @XmlElement(name = "ColorCode")
    protected String colorCode;
    @XmlElement(name = "FabricCode")
    protected String fabricCode;
    @XmlElement(name = "WashingProcessCode")
    protected String washingProcessCode;
    // xs:long maps to Long, which covers the full 64-bit range of the schema type.
    @XmlElement(name = "SupplierNumber")
    protected Long supplierNumber;
    @XmlElement(name = "AutoReplacement")
    protected Float autoReplacement;
    @XmlElement(name = "MinimumTurnAround")
    protected Float minimumTurnAround;
    @XmlElement(name = "PermitInvAdjust")
    protected Boolean permitInvAdjust;
    @XmlElement(name = "TaxGroupCode")
    protected String taxGroupCode;
    @XmlElement(name = "InvoiceColumn")
    protected BigInteger invoiceColumn;
    @XmlElement(name = "PackingSequence")
    protected Long packingSequence;
    // This one field is a Double, while the other decimals here are Float. This follows the
    // schema's xs:double type.
    @XmlElement(name = "VolumeUnits")
    protected Double volumeUnits;
    @XmlElement(name = "ExchangeMethod")
    protected BigInteger exchangeMethod;
    @XmlElement(name = "FinishingCode")
    protected String finishingCode;
    @XmlElement(name = "SoilCountMethod")
    protected BigInteger soilCountMethod;
    @XmlElement(name = "PutUpType")
    protected BigInteger putUpType;
    @XmlElement(name = "MaxWashes")
    protected BigInteger maxWashes;
    @XmlElement(name = "TreatmentCheckSchemeCode")
    protected String treatmentCheckSchemeCode;
    @XmlElement(name = "RecordPassiveStock")
    protected Boolean recordPassiveStock;
    @XmlElement(name = "OccupancyRelated")
    protected Boolean occupancyRelated;
    @XmlElement(name = "UniquePoolAllowed")
    protected Boolean uniquePoolAllowed;
    @XmlElement(name = "SizeTypeCode")
    protected String sizeTypeCode;
    @XmlElement(name = "SpecialSizesAllowed")
    protected Boolean specialSizesAllowed;
    @XmlElement(name = "SquareMeters")
    protected Float squareMeters;
    @XmlElement(name = "AlternativeSizeReservation")
    protected Boolean alternativeSizeReservation;
    @XmlElement(name = "ModificationGroup1CodeCode")
    protected String modificationGroup1CodeCode;
    @XmlElement(name = "ModificationGroup2CodeCode")
    protected String modificationGroup2CodeCode;
    @XmlElement(name = "ModificationGroup3CodeCode")
    protected String modificationGroup3CodeCode;
    @XmlElement(name = "Weight")
    protected Float weight;
    @XmlElement(name = "Pack")
    protected Boolean pack;
    @XmlElement(name = "PackingAmount")
    protected Long packingAmount;
    // The simple name resolves to the nested ProductType.EmblemSpecification class below.
    @XmlElement(name = "EmblemSpecification")
    protected EmblemSpecification emblemSpecification;
    // List fields start as null and are created on the first call to the getter. Because access is
    // by field, a list that was never touched is marshalled the same way as an empty one: no
    // elements at all.
    @XmlElement(name = "ProductFinMethodType")
    protected List<ProductType.ProductFinMethodType> productFinMethodType;
    @XmlElement(name = "ProductSizeType")
    protected List<ProductType.ProductSizeType> productSizeType;
    @XmlElement(name = "PackContentsType")
    protected List<ProductType.PackContentsType> packContentsType;
    // Only one ImageType element is allowed, unlike the repeated types above, so this is a plain
    // reference and not a list.
    @XmlElement(name = "ImageType")
    protected ProductType.ImageType imageType;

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
     * Returns true if code is not null
     */
    public boolean isSetCode() {
        // An empty string still counts as set. Only null means absent.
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
     * Returns true if description is not null
     */
    public boolean isSetDescription() {
        return (this.description!= null);
    }

    /**
     * Gets the value of the longDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLongDescription() {
        return longDescription;
    }

    /**
     * Sets the value of the longDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLongDescription(String value) {
        this.longDescription = value;
    }

    /**
     * Returns true if longDescription is not null
     */
    public boolean isSetLongDescription() {
        return (this.longDescription!= null);
    }

    /**
     * Gets the value of the shortDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Sets the value of the shortDescription property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortDescription(String value) {
        this.shortDescription = value;
    }

    /**
     * Returns true if shortDescription is not null
     */
    public boolean isSetShortDescription() {
        return (this.shortDescription!= null);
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
        // Returns null, not false, when the element was absent. Check isSetActive first, or
        // compare with Boolean.TRUE, before using it as a condition.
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
     * Returns true if active is not null
     */
    public boolean isSetActive() {
        return (this.active!= null);
    }

    /**
     * Gets the value of the model property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isModel() {
        // May return null. See isActive.
        return model;
    }

    /**
     * Sets the value of the model property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setModel(Boolean value) {
        this.model = value;
    }

    /**
     * Returns true if model is not null
     */
    public boolean isSetModel() {
        return (this.model!= null);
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
     * Returns true if legacyCode is not null
     */
    public boolean isSetLegacyCode() {
        return (this.legacyCode!= null);
    }

    /**
     * Gets the value of the eanNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEANNumber() {
        return eanNumber;
    }

    /**
     * Sets the value of the eanNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEANNumber(String value) {
        this.eanNumber = value;
    }

    /**
     * Returns true if eanNumber is not null
     */
    public boolean isSetEANNumber() {
        return (this.eanNumber!= null);
    }

    /**
     * Gets the value of the registrationUnitCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRegistrationUnitCode() {
        return registrationUnitCode;
    }

    /**
     * Sets the value of the registrationUnitCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRegistrationUnitCode(String value) {
        this.registrationUnitCode = value;
    }

    /**
     * Returns true if registrationUnitCode is not null
     */
    public boolean isSetRegistrationUnitCode() {
        return (this.registrationUnitCode!= null);
    }

    /**
     * Gets the value of the productGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductGroupCode() {
        return productGroupCode;
    }

    /**
     * Sets the value of the productGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductGroupCode(String value) {
        this.productGroupCode = value;
    }

    /**
     * Returns true if productGroupCode is not null
     */
    public boolean isSetProductGroupCode() {
        return (this.productGroupCode!= null);
    }

    /**
     * Gets the value of the weighingCategoryCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWeighingCategoryCode() {
        return weighingCategoryCode;
    }

    /**
     * Sets the value of the weighingCategoryCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWeighingCategoryCode(String value) {
        this.weighingCategoryCode = value;
    }

    /**
     * Returns true if weighingCategoryCode is not null
     */
    public boolean isSetWeighingCategoryCode() {
        return (this.weighingCategoryCode!= null);
    }

    /**
     * Gets the value of the typeOfMerchandize property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getTypeOfMerchandize() {
        return typeOfMerchandize;
    }

    /**
     * Sets the value of the typeOfMerchandize property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setTypeOfMerchandize(BigInteger value) {
        this.typeOfMerchandize = value;
    }

    /**
     * Returns true if typeOfMerchandize is not null
     */
    public boolean isSetTypeOfMerchandize() {
        return (this.typeOfMerchandize!= null);
    }

    /**
     * Gets the value of the colorCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getColorCode() {
        return colorCode;
    }

    /**
     * Sets the value of the colorCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setColorCode(String value) {
        this.colorCode = value;
    }

    /**
     * Returns true if colorCode is not null
     */
    public boolean isSetColorCode() {
        return (this.colorCode!= null);
    }

    /**
     * Gets the value of the fabricCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFabricCode() {
        return fabricCode;
    }

    /**
     * Sets the value of the fabricCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFabricCode(String value) {
        this.fabricCode = value;
    }

    /**
     * Returns true if fabricCode is not null
     */
    public boolean isSetFabricCode() {
        return (this.fabricCode!= null);
    }

    /**
     * Gets the value of the washingProcessCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWashingProcessCode() {
        return washingProcessCode;
    }

    /**
     * Sets the value of the washingProcessCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWashingProcessCode(String value) {
        this.washingProcessCode = value;
    }

    /**
     * Returns true if washingProcessCode is not null
     */
    public boolean isSetWashingProcessCode() {
        return (this.washingProcessCode!= null);
    }

    /**
     * Gets the value of the supplierNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getSupplierNumber() {
        return supplierNumber;
    }

    /**
     * Sets the value of the supplierNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setSupplierNumber(Long value) {
        this.supplierNumber = value;
    }

    /**
     * Returns true if supplierNumber is not null
     */
    public boolean isSetSupplierNumber() {
        return (this.supplierNumber!= null);
    }

    /**
     * Gets the value of the autoReplacement property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getAutoReplacement() {
        return autoReplacement;
    }

    /**
     * Sets the value of the autoReplacement property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setAutoReplacement(Float value) {
        this.autoReplacement = value;
    }

    /**
     * Returns true if autoReplacement is not null
     */
    public boolean isSetAutoReplacement() {
        return (this.autoReplacement!= null);
    }

    /**
     * Gets the value of the minimumTurnAround property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getMinimumTurnAround() {
        return minimumTurnAround;
    }

    /**
     * Sets the value of the minimumTurnAround property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setMinimumTurnAround(Float value) {
        this.minimumTurnAround = value;
    }

    /**
     * Returns true if minimumTurnAround is not null
     */
    public boolean isSetMinimumTurnAround() {
        return (this.minimumTurnAround!= null);
    }

    /**
     * Gets the value of the permitInvAdjust property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isPermitInvAdjust() {
        // May return null. Unboxing it without checking isSetPermitInvAdjust can throw.
        return permitInvAdjust;
    }

    /**
     * Sets the value of the permitInvAdjust property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPermitInvAdjust(Boolean value) {
        this.permitInvAdjust = value;
    }

    /**
     * Returns true if permitInvAdjust is not null
     */
    public boolean isSetPermitInvAdjust() {
        return (this.permitInvAdjust!= null);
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
     * Returns true if taxGroupCode is not null
     */
    public boolean isSetTaxGroupCode() {
        return (this.taxGroupCode!= null);
    }

    /**
     * Gets the value of the invoiceColumn property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getInvoiceColumn() {
        return invoiceColumn;
    }

    /**
     * Sets the value of the invoiceColumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setInvoiceColumn(BigInteger value) {
        this.invoiceColumn = value;
    }

    /**
     * Returns true if invoiceColumn is not null
     */
    public boolean isSetInvoiceColumn() {
        return (this.invoiceColumn!= null);
    }

    /**
     * Gets the value of the packingSequence property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getPackingSequence() {
        return packingSequence;
    }

    /**
     * Sets the value of the packingSequence property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setPackingSequence(Long value) {
        this.packingSequence = value;
    }

    /**
     * Returns true if packingSequence is not null
     */
    public boolean isSetPackingSequence() {
        return (this.packingSequence!= null);
    }

    /**
     * Gets the value of the volumeUnits property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getVolumeUnits() {
        return volumeUnits;
    }

    /**
     * Sets the value of the volumeUnits property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setVolumeUnits(Double value) {
        this.volumeUnits = value;
    }

    /**
     * Returns true if volumeUnits is not null
     */
    public boolean isSetVolumeUnits() {
        return (this.volumeUnits!= null);
    }

    /**
     * Gets the value of the exchangeMethod property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getExchangeMethod() {
        return exchangeMethod;
    }

    /**
     * Sets the value of the exchangeMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setExchangeMethod(BigInteger value) {
        this.exchangeMethod = value;
    }

    /**
     * Returns true if exchangeMethod is not null
     */
    public boolean isSetExchangeMethod() {
        return (this.exchangeMethod!= null);
    }

    /**
     * Gets the value of the finishingCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFinishingCode() {
        return finishingCode;
    }

    /**
     * Sets the value of the finishingCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFinishingCode(String value) {
        this.finishingCode = value;
    }

    /**
     * Returns true if finishingCode is not null
     */
    public boolean isSetFinishingCode() {
        return (this.finishingCode!= null);
    }

    /**
     * Gets the value of the soilCountMethod property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getSoilCountMethod() {
        return soilCountMethod;
    }

    /**
     * Sets the value of the soilCountMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSoilCountMethod(BigInteger value) {
        this.soilCountMethod = value;
    }

    /**
     * Returns true if soilCountMethod is not null
     */
    public boolean isSetSoilCountMethod() {
        return (this.soilCountMethod!= null);
    }

    /**
     * Gets the value of the putUpType property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPutUpType() {
        return putUpType;
    }

    /**
     * Sets the value of the putUpType property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPutUpType(BigInteger value) {
        this.putUpType = value;
    }

    /**
     * Returns true if putUpType is not null
     */
    public boolean isSetPutUpType() {
        return (this.putUpType!= null);
    }

    /**
     * Gets the value of the maxWashes property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMaxWashes() {
        return maxWashes;
    }

    /**
     * Sets the value of the maxWashes property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMaxWashes(BigInteger value) {
        this.maxWashes = value;
    }

    /**
     * Returns true if maxWashes is not null
     */
    public boolean isSetMaxWashes() {
        return (this.maxWashes!= null);
    }

    /**
     * Gets the value of the treatmentCheckSchemeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTreatmentCheckSchemeCode() {
        return treatmentCheckSchemeCode;
    }

    /**
     * Sets the value of the treatmentCheckSchemeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTreatmentCheckSchemeCode(String value) {
        this.treatmentCheckSchemeCode = value;
    }

    /**
     * Returns true if treatmentCheckSchemeCode is not null
     */
    public boolean isSetTreatmentCheckSchemeCode() {
        return (this.treatmentCheckSchemeCode!= null);
    }

    /**
     * Gets the value of the recordPassiveStock property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRecordPassiveStock() {
        // May return null when the element was absent.
        return recordPassiveStock;
    }

    /**
     * Sets the value of the recordPassiveStock property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRecordPassiveStock(Boolean value) {
        this.recordPassiveStock = value;
    }

    /**
     * Returns true if recordPassiveStock is not null
     */
    public boolean isSetRecordPassiveStock() {
        return (this.recordPassiveStock!= null);
    }

    /**
     * Gets the value of the occupancyRelated property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isOccupancyRelated() {
        return occupancyRelated;
    }

    /**
     * Sets the value of the occupancyRelated property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOccupancyRelated(Boolean value) {
        this.occupancyRelated = value;
    }

    /**
     * Returns true if occupancyRelated is not null
     */
    public boolean isSetOccupancyRelated() {
        return (this.occupancyRelated!= null);
    }

    /**
     * Gets the value of the uniquePoolAllowed property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUniquePoolAllowed() {
        return uniquePoolAllowed;
    }

    /**
     * Sets the value of the uniquePoolAllowed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUniquePoolAllowed(Boolean value) {
        this.uniquePoolAllowed = value;
    }

    /**
     * Returns true if uniquePoolAllowed is not null
     */
    public boolean isSetUniquePoolAllowed() {
        return (this.uniquePoolAllowed!= null);
    }

    /**
     * Gets the value of the sizeTypeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSizeTypeCode() {
        return sizeTypeCode;
    }

    /**
     * Sets the value of the sizeTypeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSizeTypeCode(String value) {
        this.sizeTypeCode = value;
    }

    /**
     * Returns true if sizeTypeCode is not null
     */
    public boolean isSetSizeTypeCode() {
        return (this.sizeTypeCode!= null);
    }

    /**
     * Gets the value of the specialSizesAllowed property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSpecialSizesAllowed() {
        return specialSizesAllowed;
    }

    /**
     * Sets the value of the specialSizesAllowed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSpecialSizesAllowed(Boolean value) {
        this.specialSizesAllowed = value;
    }

    /**
     * Returns true if specialSizesAllowed is not null
     */
    public boolean isSetSpecialSizesAllowed() {
        return (this.specialSizesAllowed!= null);
    }

    /**
     * Gets the value of the squareMeters property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getSquareMeters() {
        return squareMeters;
    }

    /**
     * Sets the value of the squareMeters property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setSquareMeters(Float value) {
        this.squareMeters = value;
    }

    /**
     * Returns true if squareMeters is not null
     */
    public boolean isSetSquareMeters() {
        return (this.squareMeters!= null);
    }

    /**
     * Gets the value of the alternativeSizeReservation property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAlternativeSizeReservation() {
        return alternativeSizeReservation;
    }

    /**
     * Sets the value of the alternativeSizeReservation property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAlternativeSizeReservation(Boolean value) {
        this.alternativeSizeReservation = value;
    }

    /**
     * Returns true if alternativeSizeReservation is not null
     */
    public boolean isSetAlternativeSizeReservation() {
        return (this.alternativeSizeReservation!= null);
    }

    /**
     * Gets the value of the modificationGroup1CodeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModificationGroup1CodeCode() {
        return modificationGroup1CodeCode;
    }

    /**
     * Sets the value of the modificationGroup1CodeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModificationGroup1CodeCode(String value) {
        this.modificationGroup1CodeCode = value;
    }

    /**
     * Returns true if modificationGroup1CodeCode is not null
     */
    public boolean isSetModificationGroup1CodeCode() {
        return (this.modificationGroup1CodeCode!= null);
    }

    /**
     * Gets the value of the modificationGroup2CodeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModificationGroup2CodeCode() {
        return modificationGroup2CodeCode;
    }

    /**
     * Sets the value of the modificationGroup2CodeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModificationGroup2CodeCode(String value) {
        this.modificationGroup2CodeCode = value;
    }

    /**
     * Returns true if modificationGroup2CodeCode is not null
     */
    public boolean isSetModificationGroup2CodeCode() {
        return (this.modificationGroup2CodeCode!= null);
    }

    /**
     * Gets the value of the modificationGroup3CodeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModificationGroup3CodeCode() {
        return modificationGroup3CodeCode;
    }

    /**
     * Sets the value of the modificationGroup3CodeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModificationGroup3CodeCode(String value) {
        this.modificationGroup3CodeCode = value;
    }

    /**
     * Returns true if modificationGroup3CodeCode is not null
     */
    public boolean isSetModificationGroup3CodeCode() {
        return (this.modificationGroup3CodeCode!= null);
    }

    /**
     * Gets the value of the weight property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getWeight() {
        return weight;
    }

    /**
     * Sets the value of the weight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setWeight(Float value) {
        this.weight = value;
    }

    /**
     * Returns true if weight is not null
     */
    public boolean isSetWeight() {
        return (this.weight!= null);
    }

    /**
     * Gets the value of the pack property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isPack() {
        return pack;
    }

    /**
     * Sets the value of the pack property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPack(Boolean value) {
        this.pack = value;
    }

    /**
     * Returns true if pack is not null
     */
    public boolean isSetPack() {
        return (this.pack!= null);
    }

    /**
     * Gets the value of the packingAmount property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getPackingAmount() {
        return packingAmount;
    }

    /**
     * Sets the value of the packingAmount property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setPackingAmount(Long value) {
        this.packingAmount = value;
    }

    /**
     * Returns true if packingAmount is not null
     */
    public boolean isSetPackingAmount() {
        return (this.packingAmount!= null);
    }

    /**
     * Gets the value of the emblemSpecification property.
     * 
     * @return
     *     possible object is
     *     {@link EmblemSpecification }
     *     
     */
    public EmblemSpecification getEmblemSpecification() {
        return emblemSpecification;
    }

    /**
     * Sets the value of the emblemSpecification property.
     * 
     * @param value
     *     allowed object is
     *     {@link EmblemSpecification }
     *     
     */
    public void setEmblemSpecification(EmblemSpecification value) {
        this.emblemSpecification = value;
    }

    /**
     * Returns true if emblemSpecification is not null
     */
    public boolean isSetEmblemSpecification() {
        return (this.emblemSpecification!= null);
    }

    /**
     * Gets the value of the productFinMethodType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productFinMethodType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductFinMethodType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductType.ProductFinMethodType }
     * 
     * 
     */
    public List<ProductType.ProductFinMethodType> getProductFinMethodType() {
        // Lazy creation means this getter never returns null. Callers add items to the returned
        // list itself, since there is no setter.
        if (productFinMethodType == null) {
            productFinMethodType = new ArrayList<ProductType.ProductFinMethodType>();
        }
        // This returns the live list, so changes made through it go straight into this object.
        return this.productFinMethodType;
    }

    /**
     * Returns true if productFinMethodType is not null and not empty
     */
    public boolean isSetProductFinMethodType() {
        // An empty list counts as not set. Clearing the list and calling unset therefore give the
        // same answer here.
        return ((productFinMethodType!= null)&&(!productFinMethodType.isEmpty()));
    }

    /**
     * Unsets the productFinMethodType property.
     * 
     */
    public void unsetProductFinMethodType() {
        // After an unset, any list a caller got earlier is detached, and its later changes are
        // lost. The next getter call builds a new empty list.
        this.productFinMethodType = null;
    }

    /**
     * Gets the value of the productSizeType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productSizeType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductSizeType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductType.ProductSizeType }
     * 
     * 
     */
    public List<ProductType.ProductSizeType> getProductSizeType() {
        // Never returns null. The list is created on first access, and the returned reference is
        // the stored list.
        if (productSizeType == null) {
            productSizeType = new ArrayList<ProductType.ProductSizeType>();
        }
        return this.productSizeType;
    }

    /**
     * Returns true if productSizeType is not null and not empty
     */
    public boolean isSetProductSizeType() {
        // Returns false for both null and empty. A product with no size entries cannot be told
        // apart from one where the element was omitted.
        return ((productSizeType!= null)&&(!productSizeType.isEmpty()));
    }

    /**
     * Unsets the productSizeType property.
     * 
     */
    public void unsetProductSizeType() {
        // A list fetched earlier stays usable but is no longer attached to this object.
        this.productSizeType = null;
    }

    /**
     * Gets the value of the packContentsType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the packContentsType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPackContentsType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductType.PackContentsType }
     * 
     * 
     */
    public List<ProductType.PackContentsType> getPackContentsType() {
        // Never returns null. Items added to the result become part of this product.
        if (packContentsType == null) {
            packContentsType = new ArrayList<ProductType.PackContentsType>();
        }
        return this.packContentsType;
    }

    /**
     * Returns true if packContentsType is not null and not empty
     */
    public boolean isSetPackContentsType() {
        // Returns false for both null and empty.
        return ((packContentsType!= null)&&(!packContentsType.isEmpty()));
    }

    /**
     * Unsets the packContentsType property.
     * 
     */
    public void unsetPackContentsType() {
        // Lists obtained before this call are detached. The next getter call starts a fresh empty
        // list.
        this.packContentsType = null;
    }

    /**
     * Gets the value of the imageType property.
     * 
     * @return
     *     possible object is
     *     {@link ProductType.ImageType }
     *     
     */
    public ProductType.ImageType getImageType() {
        return imageType;
    }

    /**
     * Sets the value of the imageType property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductType.ImageType }
     *     
     */
    public void setImageType(ProductType.ImageType value) {
        this.imageType = value;
    }

    /**
     * Returns true if imageType is not null
     */
    public boolean isSetImageType() {
        return (this.imageType!= null);
    }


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
     *         &lt;element name="SizeCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="SpecialSize" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
     *         &lt;element name="SquareMeters" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
     *         &lt;element name="PackingAmount" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
     *         &lt;element name="TheoreticalWeight" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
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
        "sizeCode",
        "specialSize",
        "squareMeters",
        "packingAmount",
        "theoreticalWeight"
    })
    public static class ProductSizeType {

        // SizeCode is the only element of a size entry that the schema requires. The other four
        // may each be null.
        @XmlElement(name = "SizeCode", required = true)
        protected String sizeCode;
        @XmlElement(name = "SpecialSize")
        protected Boolean specialSize;
        @XmlElement(name = "SquareMeters")
        protected Float squareMeters;
        @XmlElement(name = "PackingAmount")
        protected Long packingAmount;
        @XmlElement(name = "TheoreticalWeight")
        protected Float theoreticalWeight;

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
         * Returns true if sizeCode is not null
         */
        public boolean isSetSizeCode() {
            // An empty string counts as set.
            return (this.sizeCode!= null);
        }

        /**
         * Gets the value of the specialSize property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isSpecialSize() {
            // May return null when SpecialSize was absent.
            return specialSize;
        }

        /**
         * Sets the value of the specialSize property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setSpecialSize(Boolean value) {
            this.specialSize = value;
        }

        /**
         * Returns true if specialSize is not null
         */
        public boolean isSetSpecialSize() {
            return (this.specialSize!= null);
        }

        /**
         * Gets the value of the squareMeters property.
         * 
         * @return
         *     possible object is
         *     {@link Float }
         *     
         */
        public Float getSquareMeters() {
            return squareMeters;
        }

        /**
         * Sets the value of the squareMeters property.
         * 
         * @param value
         *     allowed object is
         *     {@link Float }
         *     
         */
        public void setSquareMeters(Float value) {
            this.squareMeters = value;
        }

        /**
         * Returns true if squareMeters is not null
         */
        public boolean isSetSquareMeters() {
            return (this.squareMeters!= null);
        }

        /**
         * Gets the value of the packingAmount property.
         * 
         * @return
         *     possible object is
         *     {@link Long }
         *     
         */
        public Long getPackingAmount() {
            return packingAmount;
        }

        /**
         * Sets the value of the packingAmount property.
         * 
         * @param value
         *     allowed object is
         *     {@link Long }
         *     
         */
        public void setPackingAmount(Long value) {
            this.packingAmount = value;
        }

        /**
         * Returns true if packingAmount is not null
         */
        public boolean isSetPackingAmount() {
            return (this.packingAmount!= null);
        }

        /**
         * Gets the value of the theoreticalWeight property.
         * 
         * @return
         *     possible object is
         *     {@link Float }
         *     
         */
        public Float getTheoreticalWeight() {
            return theoreticalWeight;
        }

        /**
         * Sets the value of the theoreticalWeight property.
         * 
         * @param value
         *     allowed object is
         *     {@link Float }
         *     
         */
        public void setTheoreticalWeight(Float value) {
            this.theoreticalWeight = value;
        }

        /**
         * Returns true if theoreticalWeight is not null
         */
        public boolean isSetTheoreticalWeight() {
            return (this.theoreticalWeight!= null);
        }

    }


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
     *         &lt;element name="FinishingMethodCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
        "finishingMethodCode"
    })
    public static class ProductFinMethodType {

        // FinishingMethodCode is the only element of this type, and the schema requires it.
        // Nothing here enforces a non-null value.
        @XmlElement(name = "FinishingMethodCode", required = true)
        protected String finishingMethodCode;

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
         * Returns true if finishingMethodCode is not null
         */
        public boolean isSetFinishingMethodCode() {
            return (this.finishingMethodCode!= null);
        }

    }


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
     *         &lt;element name="ContentsProductCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ContentsSizeCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ContentsFinMethodCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="Quantity" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
     *         &lt;element name="Location" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         &lt;element name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
        "contentsProductCode",
        "contentsSizeCode",
        "contentsFinMethodCode",
        "quantity",
        "location",
        "remark"
    })
    public static class PackContentsType {

        // The three contents codes are all required by the schema. Quantity, Location and Remark
        // are optional.
        @XmlElement(name = "ContentsProductCode", required = true)
        protected String contentsProductCode;
        @XmlElement(name = "ContentsSizeCode", required = true)
        protected String contentsSizeCode;
        @XmlElement(name = "ContentsFinMethodCode", required = true)
        protected String contentsFinMethodCode;
        // This is a BigInteger because xs:integer is unbounded. Narrowing it to int can overflow.
        @XmlElement(name = "Quantity")
        protected BigInteger quantity;
        @XmlElement(name = "Location")
        protected String location;
        @XmlElement(name = "Remark")
        protected String remark;

        /**
         * Gets the value of the contentsProductCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getContentsProductCode() {
            return contentsProductCode;
        }

        /**
         * Sets the value of the contentsProductCode property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setContentsProductCode(String value) {
            this.contentsProductCode = value;
        }

        /**
         * Returns true if contentsProductCode is not null
         */
        public boolean isSetContentsProductCode() {
            return (this.contentsProductCode!= null);
        }

        /**
         * Gets the value of the contentsSizeCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getContentsSizeCode() {
            return contentsSizeCode;
        }

        /**
         * Sets the value of the contentsSizeCode property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setContentsSizeCode(String value) {
            this.contentsSizeCode = value;
        }

        /**
         * Returns true if contentsSizeCode is not null
         */
        public boolean isSetContentsSizeCode() {
            return (this.contentsSizeCode!= null);
        }

        /**
         * Gets the value of the contentsFinMethodCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getContentsFinMethodCode() {
            return contentsFinMethodCode;
        }

        /**
         * Sets the value of the contentsFinMethodCode property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setContentsFinMethodCode(String value) {
            this.contentsFinMethodCode = value;
        }

        /**
         * Returns true if contentsFinMethodCode is not null
         */
        public boolean isSetContentsFinMethodCode() {
            return (this.contentsFinMethodCode!= null);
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
         * Returns true if quantity is not null
         */
        public boolean isSetQuantity() {
            return (this.quantity!= null);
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
         * Returns true if location is not null
         */
        public boolean isSetLocation() {
            return (this.location!= null);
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
         * Returns true if remark is not null
         */
        public boolean isSetRemark() {
            return (this.remark!= null);
        }

    }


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
     *         &lt;element name="ImageCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ImageDescription" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="ImageName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         &lt;element name="ImageUrl" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
        "imageCode",
        "imageDescription",
        "imageName",
        "imageUrl"
    })
    public static class ImageType {

        // ImageCode and ImageDescription are required by the schema. ImageName and ImageUrl may be
        // null.
        @XmlElement(name = "ImageCode", required = true)
        protected String imageCode;
        @XmlElement(name = "ImageDescription", required = true)
        protected String imageDescription;
        @XmlElement(name = "ImageName")
        protected String imageName;
        // This is held as a plain String. Nothing here checks its form.
        @XmlElement(name = "ImageUrl")
        protected String imageUrl;

        /**
         * Gets the value of the imageCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getImageCode() {
            return imageCode;
        }

        /**
         * Sets the value of the imageCode property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setImageCode(String value) {
            this.imageCode = value;
        }

        /**
         * Returns true if imageCode is not null
         */
        public boolean isSetImageCode() {
            return (this.imageCode!= null);
        }

        /**
         * Gets the value of the imageDescription property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getImageDescription() {
            return imageDescription;
        }

        /**
         * Sets the value of the imageDescription property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setImageDescription(String value) {
            this.imageDescription = value;
        }

        /**
         * Returns true if imageDescription is not null
         */
        public boolean isSetImageDescription() {
            return (this.imageDescription!= null);
        }

        /**
         * Gets the value of the imageName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getImageName() {
            return imageName;
        }

        /**
         * Sets the value of the imageName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setImageName(String value) {
            this.imageName = value;
        }

        /**
         * Returns true if imageName is not null
         */
        public boolean isSetImageName() {
            return (this.imageName!= null);
        }

        /**
         * Gets the value of the imageUrl property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Sets the value of the imageUrl property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setImageUrl(String value) {
            this.imageUrl = value;
        }

        /**
         * Returns true if imageUrl is not null
         */
        public boolean isSetImageUrl() {
            return (this.imageUrl!= null);
        }

    }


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
     *         &lt;element name="EmblemType" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
     *         &lt;element name="TextColorCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         &lt;element name="BorderColorCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         &lt;element name="EmblemFontDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
        "emblemType",
        "textColorCode",
        "borderColorCode",
        "emblemFontDescription"
    })
    public static class EmblemSpecification {

        // Every element of an emblem specification is optional, so an instance may carry no values
        // at all. It still counts as set on the parent once it is assigned.
        @XmlElement(name = "EmblemType")
        protected BigInteger emblemType;
        @XmlElement(name = "TextColorCode")
        protected String textColorCode;
        @XmlElement(name = "BorderColorCode")
        protected String borderColorCode;
        @XmlElement(name = "EmblemFontDescription")
        protected String emblemFontDescription;

        /**
         * Gets the value of the emblemType property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getEmblemType() {
            // This is a BigInteger for xs:integer, and null when absent.
            return emblemType;
        }

        /**
         * Sets the value of the emblemType property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setEmblemType(BigInteger value) {
            this.emblemType = value;
        }

        /**
         * Returns true if emblemType is not null
         */
        public boolean isSetEmblemType() {
            return (this.emblemType!= null);
        }

        /**
         * Gets the value of the textColorCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTextColorCode() {
            return textColorCode;
        }

        /**
         * Sets the value of the textColorCode property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTextColorCode(String value) {
            this.textColorCode = value;
        }

        /**
         * Returns true if textColorCode is not null
         */
        public boolean isSetTextColorCode() {
            return (this.textColorCode!= null);
        }

        /**
         * Gets the value of the borderColorCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBorderColorCode() {
            return borderColorCode;
        }

        /**
         * Sets the value of the borderColorCode property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setBorderColorCode(String value) {
            this.borderColorCode = value;
        }

        /**
         * Returns true if borderColorCode is not null
         */
        public boolean isSetBorderColorCode() {
            return (this.borderColorCode!= null);
        }

        /**
         * Gets the value of the emblemFontDescription property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEmblemFontDescription() {
            return emblemFontDescription;
        }

        /**
         * Sets the value of the emblemFontDescription property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEmblemFontDescription(String value) {
            this.emblemFontDescription = value;
        }

        /**
         * Returns true if emblemFontDescription is not null
         */
        public boolean isSetEmblemFontDescription() {
            return (this.emblemFontDescription!= null);
        }

    }

}
