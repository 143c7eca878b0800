package obvatia.webservice.generated.xmlbindings.productrequest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ProductType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductType", propOrder = {"code", "description", "descriptions", "longDescription",
        "longDescriptions", "shortDescription", "active", "model", "legacyCode", "eanNumber", "registrationUnitCode",
        "productGroupCode", "weighingCategoryCode", "typeOfMerchandize", "colorCode", "fabricCode",
        "washingProcessCode", "supplierNumber", "autoReplacement", "minimumTurnAround", "permitInvAdjust",
        "taxGroupCode", "taxGroups", "invoiceColumn", "packingSequence", "volumeUnits", "exchangeMethod",
        "finishingCode", "soilCountMethod", "putUpType", "maxWashes", "treatmentCheckSchemeCode", "recordPassiveStock",
        "occupancyRelated", "uniquePoolAllowed", "sizeTypeCode", "specialSizesAllowed", "squareMeters",
        "alternativeSizeReservation", "modificationGroup1CodeCode", "modificationGroup2CodeCode",
        "modificationGroup3CodeCode", "weight", "pack", "packingAmount", "returnGradeCode", "fulfillmentGroup",
        "productRankingCode", "confirmProductOnPDA", "packingProductType", "emblemSpecification",
        "productFinMethodType", "productSizeType", "packContentsType", "imageType"})
public class ProductType {

    // Code is the only element of ProductType marked required. The Java field can still be null,
    // and whether a missing Code is rejected depends on schema validation, which this class does
    // not apply.
    @XmlElement(name = "Code", required = true)
    protected String code;
    @XmlElement(name = "Description")
    protected String description;
    // Descriptions is a wrapper holding a list of DescriptionType. It sits beside the single
    // Description string, and the two are bound independently, so one may be set without the
    // other.
    @XmlElement(name = "Descriptions")
    protected Descriptions descriptions;
    @XmlElement(name = "LongDescription")
    protected String longDescription;
    // LongDescriptions is a wrapper holding a list, kept separate from the single LongDescription
    // string above.
    @XmlElement(name = "LongDescriptions")
    protected LongDescriptions longDescriptions;
    @XmlElement(name = "ShortDescription")
    protected String shortDescription;
    // The Boolean fields are wrappers rather than primitives, so null (element absent) can be told
    // apart from false.
    @XmlElement(name = "Active")
    protected Boolean active;
    @XmlElement(name = "Model")
    protected Boolean model;
    @XmlElement(name = "LegacyCode")
    protected String legacyCode;
    // The XML element name is EANNumber, and the accessors follow that spelling (getEANNumber)
    // rather than the field name.
    @XmlElement(name = "EANNumber")
    protected Long eanNumber;
    @XmlElement(name = "RegistrationUnitCode")
    protected String registrationUnitCode;
    @XmlElement(name = "ProductGroupCode")
    protected String productGroupCode;
    @XmlElement(name = "WeighingCategoryCode")
    protected String weighingCategoryCode;
    // BigInteger holds arbitrarily large values, so no overflow occurs on unmarshal. Converting to
    // int or long downstream can truncate, though.
    @XmlElement(name = "TypeOfMerchandize")
    protected BigInteger typeOfMerchandize;
    @XmlElement(name = "ColorCode")
    protected String colorCode;
    @XmlElement(name = "FabricCode")
    protected String fabricCode;
    @XmlElement(name = "WashingProcessCode")
    protected String washingProcessCode;
    @XmlElement(name = "SupplierNumber")
    protected Long supplierNumber;
    // Float keeps about seven significant digits. A textual value with more precision is rounded
    // when it is read.
    @XmlElement(name = "AutoReplacement")
    protected Float autoReplacement;
    @XmlElement(name = "MinimumTurnAround")
    protected Float minimumTurnAround;
    @XmlElement(name = "PermitInvAdjust")
    protected Boolean permitInvAdjust;
    @XmlElement(name = "TaxGroupCode")
    protected String taxGroupCode;
    // TaxGroups wraps a list of TaxGroupType, alongside the single TaxGroupCode string. Both can
    // be present at the same time.
    @XmlElement(name = "TaxGroups")
    protected TaxGroups taxGroups;
    @XmlElement(name = "InvoiceColumn")
    protected BigInteger invoiceColumn;
    @XmlElement(name = "PackingSequence")
    protected Long packingSequence;
    // VolumeUnits is the only Double among the decimal fields. The others are Float, so precision
    // differs between them.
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
    // The doubled "CodeCode" is part of the XML element name, and it must stay as is to match
    // incoming documents.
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
    @XmlElement(name = "ReturnGradeCode")
    protected String returnGradeCode;
    @XmlElement(name = "FulfillmentGroup")
    protected Long fulfillmentGroup;
    @XmlElement(name = "ProductRankingCode")
    protected String productRankingCode;
    // ConfirmProductOnPDA is an integer here, not a Boolean, so values other than 0 or 1 can
    // arrive.
    @XmlElement(name = "ConfirmProductOnPDA")
    protected BigInteger confirmProductOnPDA;
    // PackingProductType uses Integer, so it is bounded to the int range, unlike the BigInteger
    // fields.
    @XmlElement(name = "PackingProductType")
    protected Integer packingProductType;
    @XmlElement(name = "EmblemSpecification")
    protected EmblemSpecification emblemSpecification;
    // For the three list fields, each list item becomes one repeated element directly under
    // ProductType, with no wrapper element. An empty or null list writes nothing.
    @XmlElement(name = "ProductFinMethodType")
    protected List<ProductFinMethodType> productFinMethodType;
    @XmlElement(name = "ProductSizeType")
    protected List<ProductSizeType> productSizeType;
    @XmlElement(name = "PackContentsType")
    protected List<PackContentsType> packContentsType;
    // ImageType holds a single image, not a list.
    @XmlElement(name = "ImageType")
    protected ImageType imageType;

    /**
     * Gets the value of the code property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCode(String value) {
        // Setting null removes the element from the output, even though Code is required.
        this.code = value;
    }

    public boolean isSetCode() {
        // Scalar isSet methods only test for null. An empty string, zero or false all count as set
        // and are marshalled.
        return code != null;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    public boolean isSetDescription() {
        return description != null;
    }

    /**
     * Gets the value of the descriptions property.
     *
     * @return possible object is
     * {@link Descriptions }
     */
    public Descriptions getDescriptions() {
        return descriptions;
    }

    /**
     * Sets the value of the descriptions property.
     *
     * @param value allowed object is
     *              {@link Descriptions }
     */
    public void setDescriptions(Descriptions value) {
        // Replaces the wrapper. Items added through the old wrapper's list are dropped with it.
        this.descriptions = value;
    }

    public boolean isSetDescriptions() {
        return descriptions != null;
    }

    /**
     * Gets the value of the longDescription property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLongDescription() {
        return longDescription;
    }

    /**
     * Sets the value of the longDescription property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLongDescription(String value) {
        this.longDescription = value;
    }

    public boolean isSetLongDescription() {
        return longDescription != null;
    }

    /**
     * Gets the value of the longDescriptions property.
     *
     * @return possible object is
     * {@link LongDescriptions }
     */
    public LongDescriptions getLongDescriptions() {
        return longDescriptions;
    }

    /**
     * Sets the value of the longDescriptions property.
     *
     * @param value allowed object is
     *              {@link LongDescriptions }
     */
    public void setLongDescriptions(LongDescriptions value) {
        // Replaces the LongDescriptions wrapper together with its list.
        this.longDescriptions = value;
    }

    public boolean isSetLongDescriptions() {
        return longDescriptions != null;
    }

    /**
     * Gets the value of the shortDescription property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Sets the value of the shortDescription property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setShortDescription(String value) {
        this.shortDescription = value;
    }

    public boolean isSetShortDescription() {
        return shortDescription != null;
    }

    /**
     * Gets the value of the active property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isActive() {
        // The getter returns the Boolean wrapper. Unboxing it into a primitive throws
        // NullPointerException when the element was absent.
        return active;
    }

    /**
     * Sets the value of the active property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setActive(Boolean value) {
        this.active = value;
    }

    public boolean isSetActive() {
        return active != null;
    }

    /**
     * Gets the value of the model property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isModel() {
        // Returns null when Model was absent. Check isSetModel before unboxing.
        return model;
    }

    /**
     * Sets the value of the model property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setModel(Boolean value) {
        this.model = value;
    }

    public boolean isSetModel() {
        return model != null;
    }

    /**
     * Gets the value of the legacyCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLegacyCode() {
        return legacyCode;
    }

    /**
     * Sets the value of the legacyCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLegacyCode(String value) {
        this.legacyCode = value;
    }

    public boolean isSetLegacyCode() {
        return legacyCode != null;
    }

    /**
     * Gets the value of the eanNumber property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getEANNumber() {
        // Returns a Long that may be null. Compare values with equals rather than ==, because ==
        // on Long compares references outside the small cached range.
        return eanNumber;
    }

    /**
     * Sets the value of the eanNumber property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setEANNumber(Long value) {
        this.eanNumber = value;
    }

    public boolean isSetEANNumber() {
        return eanNumber != null;
    }

    /**
     * Gets the value of the registrationUnitCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRegistrationUnitCode() {
        return registrationUnitCode;
    }

    /**
     * Sets the value of the registrationUnitCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRegistrationUnitCode(String value) {
        this.registrationUnitCode = value;
    }

    public boolean isSetRegistrationUnitCode() {
        return registrationUnitCode != null;
    }

    /**
     * Gets the value of the productGroupCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getProductGroupCode() {
        return productGroupCode;
    }

    /**
     * Sets the value of the productGroupCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setProductGroupCode(String value) {
        this.productGroupCode = value;
    }

    public boolean isSetProductGroupCode() {
        return productGroupCode != null;
    }

    /**
     * Gets the value of the weighingCategoryCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getWeighingCategoryCode() {
        return weighingCategoryCode;
    }

    /**
     * Sets the value of the weighingCategoryCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setWeighingCategoryCode(String value) {
        this.weighingCategoryCode = value;
    }

    public boolean isSetWeighingCategoryCode() {
        return weighingCategoryCode != null;
    }

    /**
     * Gets the value of the typeOfMerchandize property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getTypeOfMerchandize() {
        return typeOfMerchandize;
    }

    /**
     * Sets the value of the typeOfMerchandize property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setTypeOfMerchandize(BigInteger value) {
        this.typeOfMerchandize = value;
    }

    public boolean isSetTypeOfMerchandize() {
        return typeOfMerchandize != null;
    }

    /**
     * Gets the value of the colorCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getColorCode() {
        return colorCode;
    }

    /**
     * Sets the value of the colorCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setColorCode(String value) {
        this.colorCode = value;
    }

    public boolean isSetColorCode() {
        return colorCode != null;
    }

    /**
     * Gets the value of the fabricCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFabricCode() {
        return fabricCode;
    }

    /**
     * Sets the value of the fabricCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFabricCode(String value) {
        this.fabricCode = value;
    }

    public boolean isSetFabricCode() {
        return fabricCode != null;
    }

    /**
     * Gets the value of the washingProcessCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getWashingProcessCode() {
        return washingProcessCode;
    }

    /**
     * Sets the value of the washingProcessCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setWashingProcessCode(String value) {
        this.washingProcessCode = value;
    }

    public boolean isSetWashingProcessCode() {
        return washingProcessCode != null;
    }

    /**
     * Gets the value of the supplierNumber property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getSupplierNumber() {
        return supplierNumber;
    }

    /**
     * Sets the value of the supplierNumber property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setSupplierNumber(Long value) {
        this.supplierNumber = value;
    }

    public boolean isSetSupplierNumber() {
        return supplierNumber != null;
    }

    /**
     * Gets the value of the autoReplacement property.
     *
     * @return possible object is
     * {@link Float }
     */
    public Float getAutoReplacement() {
        return autoReplacement;
    }

    /**
     * Sets the value of the autoReplacement property.
     *
     * @param value allowed object is
     *              {@link Float }
     */
    public void setAutoReplacement(Float value) {
        this.autoReplacement = value;
    }

    public boolean isSetAutoReplacement() {
        return autoReplacement != null;
    }

    /**
     * Gets the value of the minimumTurnAround property.
     *
     * @return possible object is
     * {@link Float }
     */
    public Float getMinimumTurnAround() {
        return minimumTurnAround;
    }

    /**
     * Sets the value of the minimumTurnAround property.
     *
     * @param value allowed object is
     *              {@link Float }
     */
    public void setMinimumTurnAround(Float value) {
        this.minimumTurnAround = value;
    }

    public boolean isSetMinimumTurnAround() {
        return minimumTurnAround != null;
    }

    /**
     * Gets the value of the permitInvAdjust property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isPermitInvAdjust() {
        // May return null. Unboxing without isSetPermitInvAdjust can throw.
        return permitInvAdjust;
    }

    /**
     * Sets the value of the permitInvAdjust property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setPermitInvAdjust(Boolean value) {
        this.permitInvAdjust = value;
    }

    public boolean isSetPermitInvAdjust() {
        return permitInvAdjust != null;
    }

    /**
     * Gets the value of the taxGroupCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTaxGroupCode() {
        return taxGroupCode;
    }

    /**
     * Sets the value of the taxGroupCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTaxGroupCode(String value) {
        this.taxGroupCode = value;
    }

    public boolean isSetTaxGroupCode() {
        return taxGroupCode != null;
    }

    /**
     * Gets the value of the taxGroups property.
     *
     * @return possible object is
     * {@link TaxGroups }
     */
    public TaxGroups getTaxGroups() {
        return taxGroups;
    }

    /**
     * Sets the value of the taxGroups property.
     *
     * @param value allowed object is
     *              {@link TaxGroups }
     */
    public void setTaxGroups(TaxGroups value) {
        // Replaces the whole TaxGroups wrapper. The list inside the previous wrapper is not
        // carried over.
        this.taxGroups = value;
    }

    public boolean isSetTaxGroups() {
        return taxGroups != null;
    }

    /**
     * Gets the value of the invoiceColumn property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getInvoiceColumn() {
        return invoiceColumn;
    }

    /**
     * Sets the value of the invoiceColumn property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setInvoiceColumn(BigInteger value) {
        this.invoiceColumn = value;
    }

    public boolean isSetInvoiceColumn() {
        return invoiceColumn != null;
    }

    /**
     * Gets the value of the packingSequence property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getPackingSequence() {
        return packingSequence;
    }

    /**
     * Sets the value of the packingSequence property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setPackingSequence(Long value) {
        this.packingSequence = value;
    }

    public boolean isSetPackingSequence() {
        return packingSequence != null;
    }

    /**
     * Gets the value of the volumeUnits property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getVolumeUnits() {
        return volumeUnits;
    }

    /**
     * Sets the value of the volumeUnits property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setVolumeUnits(Double value) {
        this.volumeUnits = value;
    }

    public boolean isSetVolumeUnits() {
        return volumeUnits != null;
    }

    /**
     * Gets the value of the exchangeMethod property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getExchangeMethod() {
        return exchangeMethod;
    }

    /**
     * Sets the value of the exchangeMethod property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setExchangeMethod(BigInteger value) {
        this.exchangeMethod = value;
    }

    public boolean isSetExchangeMethod() {
        return exchangeMethod != null;
    }

    /**
     * Gets the value of the finishingCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFinishingCode() {
        return finishingCode;
    }

    /**
     * Sets the value of the finishingCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFinishingCode(String value) {
        this.finishingCode = value;
    }

    public boolean isSetFinishingCode() {
        return finishingCode != null;
    }

    /**
     * Gets the value of the soilCountMethod property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getSoilCountMethod() {
        return soilCountMethod;
    }

    /**
     * Sets the value of the soilCountMethod property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setSoilCountMethod(BigInteger value) {
        this.soilCountMethod = value;
    }

    public boolean isSetSoilCountMethod() {
        return soilCountMethod != null;
    }

    /**
     * Gets the value of the putUpType property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getPutUpType() {
        return putUpType;
    }

    /**
     * Sets the value of the putUpType property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setPutUpType(BigInteger value) {
        this.putUpType = value;
    }

    public boolean isSetPutUpType() {
        return putUpType != null;
    }

    /**
     * Gets the value of the maxWashes property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMaxWashes() {
        return maxWashes;
    }

    /**
     * Sets the value of the maxWashes property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMaxWashes(BigInteger value) {
        this.maxWashes = value;
    }

    public boolean isSetMaxWashes() {
        return maxWashes != null;
    }

    /**
     * Gets the value of the treatmentCheckSchemeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTreatmentCheckSchemeCode() {
        return treatmentCheckSchemeCode;
    }

    /**
     * Sets the value of the treatmentCheckSchemeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTreatmentCheckSchemeCode(String value) {
        this.treatmentCheckSchemeCode = value;
    }

    public boolean isSetTreatmentCheckSchemeCode() {
        return treatmentCheckSchemeCode != null;
    }

    /**
     * Gets the value of the recordPassiveStock property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isRecordPassiveStock() {
        return recordPassiveStock;
    }

    /**
     * Sets the value of the recordPassiveStock property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setRecordPassiveStock(Boolean value) {
        this.recordPassiveStock = value;
    }

    public boolean isSetRecordPassiveStock() {
        return recordPassiveStock != null;
    }

    /**
     * Gets the value of the occupancyRelated property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isOccupancyRelated() {
        return occupancyRelated;
    }

    /**
     * Sets the value of the occupancyRelated property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setOccupancyRelated(Boolean value) {
        this.occupancyRelated = value;
    }

    public boolean isSetOccupancyRelated() {
        return occupancyRelated != null;
    }

    /**
     * Gets the value of the uniquePoolAllowed property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isUniquePoolAllowed() {
        return uniquePoolAllowed;
    }

    /**
     * Sets the value of the uniquePoolAllowed property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setUniquePoolAllowed(Boolean value) {
        this.uniquePoolAllowed = value;
    }

    public boolean isSetUniquePoolAllowed() {
        return uniquePoolAllowed != null;
    }

    /**
     * Gets the value of the sizeTypeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSizeTypeCode() {
        return sizeTypeCode;
    }

    /**
     * Sets the value of the sizeTypeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSizeTypeCode(String value) {
        this.sizeTypeCode = value;
    }

    public boolean isSetSizeTypeCode() {
        return sizeTypeCode != null;
    }

    /**
     * Gets the value of the specialSizesAllowed property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isSpecialSizesAllowed() {
        return specialSizesAllowed;
    }

    /**
     * Sets the value of the specialSizesAllowed property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setSpecialSizesAllowed(Boolean value) {
        this.specialSizesAllowed = value;
    }

    public boolean isSetSpecialSizesAllowed() {
        return specialSizesAllowed != null;
    }

    /**
     * Gets the value of the squareMeters property.
     *
     * @return possible object is
     * {@link Float }
     */
    public Float getSquareMeters() {
        return squareMeters;
    }

    /**
     * Sets the value of the squareMeters property.
     *
     * @param value allowed object is
     *              {@link Float }
     */
    public void setSquareMeters(Float value) {
        this.squareMeters = value;
    }

    public boolean isSetSquareMeters() {
        return squareMeters != null;
    }

    /**
     * Gets the value of the alternativeSizeReservation property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isAlternativeSizeReservation() {
        return alternativeSizeReservation;
    }

    /**
     * Sets the value of the alternativeSizeReservation property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setAlternativeSizeReservation(Boolean value) {
        this.alternativeSizeReservation = value;
    }

    public boolean isSetAlternativeSizeReservation() {
        return alternativeSizeReservation != null;
    }

    /**
     * Gets the value of the modificationGroup1CodeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getModificationGroup1CodeCode() {
        return modificationGroup1CodeCode;
    }

    /**
     * Sets the value of the modificationGroup1CodeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setModificationGroup1CodeCode(String value) {
        this.modificationGroup1CodeCode = value;
    }

    public boolean isSetModificationGroup1CodeCode() {
        return modificationGroup1CodeCode != null;
    }

    /**
     * Gets the value of the modificationGroup2CodeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getModificationGroup2CodeCode() {
        return modificationGroup2CodeCode;
    }

    /**
     * Sets the value of the modificationGroup2CodeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setModificationGroup2CodeCode(String value) {
        this.modificationGroup2CodeCode = value;
    }

    public boolean isSetModificationGroup2CodeCode() {
        return modificationGroup2CodeCode != null;
    }

    /**
     * Gets the value of the modificationGroup3CodeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getModificationGroup3CodeCode() {
        return modificationGroup3CodeCode;
    }

    /**
     * Sets the value of the modificationGroup3CodeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setModificationGroup3CodeCode(String value) {
        this.modificationGroup3CodeCode = value;
    }

    public boolean isSetModificationGroup3CodeCode() {
        return modificationGroup3CodeCode != null;
    }

    /**
     * Gets the value of the weight property.
     *
     * @return possible object is
     * {@link Float }
     */
    public Float getWeight() {
        return weight;
    }

    /**
     * Sets the value of the weight property.
     *
     * @param value allowed object is
     *              {@link Float }
     */
    public void setWeight(Float value) {
        this.weight = value;
    }

    public boolean isSetWeight() {
        return weight != null;
    }

    /**
     * Gets the value of the pack property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isPack() {
        // Null means Pack was absent, which is distinct from false.
        return pack;
    }

    /**
     * Sets the value of the pack property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setPack(Boolean value) {
        this.pack = value;
    }

    public boolean isSetPack() {
        return pack != null;
    }

    /**
     * Gets the value of the packingAmount property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getPackingAmount() {
        return packingAmount;
    }

    /**
     * Sets the value of the packingAmount property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setPackingAmount(Long value) {
        this.packingAmount = value;
    }

    public boolean isSetPackingAmount() {
        return packingAmount != null;
    }

    /**
     * Gets the value of the returnGradeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getReturnGradeCode() {
        return returnGradeCode;
    }

    /**
     * Sets the value of the returnGradeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setReturnGradeCode(String value) {
        this.returnGradeCode = value;
    }

    public boolean isSetReturnGradeCode() {
        return returnGradeCode != null;
    }

    /**
     * Gets the value of the fulfillmentGroup property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    /**
     * Sets the value of the fulfillmentGroup property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setFulfillmentGroup(Long value) {
        this.fulfillmentGroup = value;
    }

    public boolean isSetFulfillmentGroup() {
        return fulfillmentGroup != null;
    }

    /**
     * Gets the value of the productRankingCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getProductRankingCode() {
        return productRankingCode;
    }

    /**
     * Sets the value of the productRankingCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setProductRankingCode(String value) {
        this.productRankingCode = value;
    }

    public boolean isSetProductRankingCode() {
        return productRankingCode != null;
    }

    /**
     * Gets the value of the confirmProductOnPDA property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getConfirmProductOnPDA() {
        return confirmProductOnPDA;
    }

    /**
     * Sets the value of the confirmProductOnPDA property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setConfirmProductOnPDA(BigInteger value) {
        this.confirmProductOnPDA = value;
    }

    public boolean isSetConfirmProductOnPDA() {
        return confirmProductOnPDA != null;
    }

    /**
     * Gets the value of the packingProductType property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getPackingProductType() {
        return packingProductType;
    }

    /**
     * Sets the value of the packingProductType property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setPackingProductType(Integer value) {
        this.packingProductType = value;
    }

    public boolean isSetPackingProductType() {
        return packingProductType != null;
    }

    /**
     * Gets the value of the emblemSpecification property.
     *
     * @return possible object is
     * {@link EmblemSpecification }
     */
    public EmblemSpecification getEmblemSpecification() {
        return emblemSpecification;
    }

    /**
     * Sets the value of the emblemSpecification property.
     *
     * @param value allowed object is
     *              {@link EmblemSpecification }
     */
    public void setEmblemSpecification(EmblemSpecification value) {
        // Passing null removes EmblemSpecification and all four of its children from the output.
        this.emblemSpecification = value;
    }

    public boolean isSetEmblemSpecification() {
        return emblemSpecification != null;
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
     * {@link ProductFinMethodType }
     */
    public List<ProductFinMethodType> getProductFinMethodType() {
        // The list is created on first read, so calling this getter, even just to look, leaves a
        // non-null empty list behind. isSetProductFinMethodType still reports false for it,
        // because an empty list counts as unset. Code that tests the field for null directly would
        // see a difference, so use isSet instead.
        if (productFinMethodType == null) {
            productFinMethodType = new ArrayList<>();
        }
        return this.productFinMethodType;
    }

    public boolean isSetProductFinMethodType() {
        // Both null and an empty list count as "not set". A list that was read but never filled
        // therefore behaves like one that was never touched. This differs from the scalar isSet
        // methods, which only check for null.
        return productFinMethodType != null && !productFinMethodType.isEmpty();
    }

    public void unsetProductFinMethodType() {
        // This drops the list reference. Lists handed out earlier by the getter keep their items
        // but are no longer part of this object, and adding to them has no effect on what gets
        // marshalled. The next getter call makes a fresh empty list.
        productFinMethodType = null;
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
     * {@link ProductSizeType }
     */
    public List<ProductSizeType> getProductSizeType() {
        // Same lazy creation as the other list getters. Reading the list makes the field non-null,
        // but isSetProductSizeType stays false until an item is added.
        if (productSizeType == null) {
            productSizeType = new ArrayList<>();
        }
        return this.productSizeType;
    }

    public boolean isSetProductSizeType() {
        // Both null and an empty list count as unset, so clearing the returned list has the same
        // effect for this check as calling unsetProductSizeType.
        return productSizeType != null && !productSizeType.isEmpty();
    }

    public void unsetProductSizeType() {
        // Lists returned before this call are detached. Callers must fetch the list again after
        // unsetting rather than keep using an old reference.
        productSizeType = null;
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
     * {@link PackContentsType }
     */
    public List<PackContentsType> getPackContentsType() {
        // Reading this creates the list. It is the only way to add pack contents, since the list
        // has no setter.
        if (packContentsType == null) {
            packContentsType = new ArrayList<>();
        }
        return this.packContentsType;
    }

    public boolean isSetPackContentsType() {
        // An empty list reports false here even though the field is non-null.
        return packContentsType != null && !packContentsType.isEmpty();
    }

    public void unsetPackContentsType() {
        // Earlier references returned by getPackContentsType no longer feed this object after this
        // call.
        packContentsType = null;
    }

    /**
     * Gets the value of the imageType property.
     *
     * @return possible object is
     * {@link ImageType }
     */
    public ImageType getImageType() {
        return imageType;
    }

    /**
     * Sets the value of the imageType property.
     *
     * @param value allowed object is
     *              {@link ImageType }
     */
    public void setImageType(ImageType value) {
        // Passing null removes the whole ImageType element. There is no separate unset method.
        this.imageType = value;
    }

    public boolean isSetImageType() {
        return imageType != null;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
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
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"emblemType", "textColorCode", "borderColorCode", "emblemFontDescription"})
    public static class EmblemSpecification {

        // Per the schema fragment above, EmblemType is xs:integer, which is why it maps to
        // BigInteger. All four children are optional.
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
         * @return possible object is
         * {@link BigInteger }
         */
        public BigInteger getEmblemType() {
            return emblemType;
        }

        /**
         * Sets the value of the emblemType property.
         *
         * @param value allowed object is
         *              {@link BigInteger }
         */
        public void setEmblemType(BigInteger value) {
            this.emblemType = value;
        }

        public boolean isSetEmblemType() {
            return emblemType != null;
        }

        /**
         * Gets the value of the textColorCode property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getTextColorCode() {
            return textColorCode;
        }

        /**
         * Sets the value of the textColorCode property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setTextColorCode(String value) {
            this.textColorCode = value;
        }

        public boolean isSetTextColorCode() {
            return textColorCode != null;
        }

        /**
         * Gets the value of the borderColorCode property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getBorderColorCode() {
            return borderColorCode;
        }

        /**
         * Sets the value of the borderColorCode property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setBorderColorCode(String value) {
            this.borderColorCode = value;
        }

        public boolean isSetBorderColorCode() {
            return borderColorCode != null;
        }

        /**
         * Gets the value of the emblemFontDescription property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getEmblemFontDescription() {
            return emblemFontDescription;
        }

        /**
         * Sets the value of the emblemFontDescription property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setEmblemFontDescription(String value) {
            this.emblemFontDescription = value;
        }

        public boolean isSetEmblemFontDescription() {
            return emblemFontDescription != null;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"description"})
    public static class Descriptions {

        // Each item becomes one Description element inside the Descriptions wrapper.
        @XmlElement(name = "Description")
        protected List<DescriptionType> description;

        /**
         * Gets the value of the description property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the description property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getDescription().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link DescriptionType }
         */
        public List<DescriptionType> getDescription() {
            // The list is created on first read. Reading it makes the field non-null, but
            // isSetDescription stays false until an item is added.
            if (description == null) {
                description = new ArrayList<>();
            }
            return this.description;
        }

        public boolean isSetDescription() {
            // Empty and null are treated the same, so a Descriptions wrapper whose list was only
            // read is still reported as unset.
            return description != null && !description.isEmpty();
        }

        public void unsetDescription() {
            // Lists returned earlier become detached from this object. The next getDescription
            // call gives a new empty list.
            description = null;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"longDescription"})
    public static class LongDescriptions {

        // Each item becomes one LongDescription element inside the LongDescriptions wrapper.
        @XmlElement(name = "LongDescription")
        protected List<LongDescriptionType> longDescription;

        /**
         * Gets the value of the longDescription property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the longDescription property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getLongDescription().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link LongDescriptionType }
         */
        public List<LongDescriptionType> getLongDescription() {
            // Same lazy creation as getDescription in Descriptions. The field stays null until
            // this getter runs.
            if (longDescription == null) {
                longDescription = new ArrayList<>();
            }
            return this.longDescription;
        }

        public boolean isSetLongDescription() {
            // Empty and null count alike as unset.
            return longDescription != null && !longDescription.isEmpty();
        }

        public void unsetLongDescription() {
            // Drops the live list. Old references no longer affect this object.
            longDescription = null;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"imageCode", "imageDescription", "imageName", "imageUrl", "transaction"})
    public static class ImageType {

        // ImageCode and Transaction are required by the schema. Nothing in this class enforces
        // that, so a marshalled image with either one null simply omits that element.
        @XmlElement(name = "ImageCode", required = true)
        protected String imageCode;
        @XmlElement(name = "ImageDescription")
        protected String imageDescription;
        @XmlElement(name = "ImageName")
        protected String imageName;
        @XmlElement(name = "ImageUrl")
        protected String imageUrl;
        // TransactionType is bound from its own class. A null value writes no Transaction element.
        @XmlElement(name = "Transaction", required = true)
        protected TransactionType transaction;

        /**
         * Gets the value of the imageCode property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getImageCode() {
            return imageCode;
        }

        /**
         * Sets the value of the imageCode property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setImageCode(String value) {
            this.imageCode = value;
        }

        public boolean isSetImageCode() {
            return imageCode != null;
        }

        /**
         * Gets the value of the imageDescription property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getImageDescription() {
            return imageDescription;
        }

        /**
         * Sets the value of the imageDescription property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setImageDescription(String value) {
            this.imageDescription = value;
        }

        public boolean isSetImageDescription() {
            return imageDescription != null;
        }

        /**
         * Gets the value of the imageName property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getImageName() {
            return imageName;
        }

        /**
         * Sets the value of the imageName property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setImageName(String value) {
            this.imageName = value;
        }

        public boolean isSetImageName() {
            return imageName != null;
        }

        /**
         * Gets the value of the imageUrl property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Sets the value of the imageUrl property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setImageUrl(String value) {
            this.imageUrl = value;
        }

        public boolean isSetImageUrl() {
            return imageUrl != null;
        }

        /**
         * Gets the value of the transaction property.
         *
         * @return possible object is
         * {@link TransactionType }
         */
        public TransactionType getTransaction() {
            return transaction;
        }

        /**
         * Sets the value of the transaction property.
         *
         * @param value allowed object is
         *              {@link TransactionType }
         */
        public void setTransaction(TransactionType value) {
            this.transaction = value;
        }

        public boolean isSetTransaction() {
            return transaction != null;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "contentsProductCode",
            "contentsSizeCode",
            "contentsFinMethodCode",
            "transaction",
            "quantity",
            "location",
            "remark"
    })
    public static class PackContentsType {

        // The three Contents codes and Transaction are marked required. Each pack entry is
        // identified by product, size and finishing method together.
        @XmlElement(name = "ContentsProductCode", required = true)
        protected String contentsProductCode;
        @XmlElement(name = "ContentsSizeCode", required = true)
        protected String contentsSizeCode;
        @XmlElement(name = "ContentsFinMethodCode", required = true)
        protected String contentsFinMethodCode;
        @XmlElement(name = "Transaction", required = true)
        protected TransactionType transaction;
        // Quantity is optional, and a BigInteger when present. Nothing here restricts it to be
        // positive.
        @XmlElement(name = "Quantity")
        protected BigInteger quantity;
        @XmlElement(name = "Location")
        protected String location;
        @XmlElement(name = "Remark")
        protected String remark;

        /**
         * Gets the value of the contentsProductCode property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getContentsProductCode() {
            return contentsProductCode;
        }

        /**
         * Sets the value of the contentsProductCode property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setContentsProductCode(String value) {
            this.contentsProductCode = value;
        }

        public boolean isSetContentsProductCode() {
            return contentsProductCode != null;
        }

        /**
         * Gets the value of the contentsSizeCode property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getContentsSizeCode() {
            return contentsSizeCode;
        }

        /**
         * Sets the value of the contentsSizeCode property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setContentsSizeCode(String value) {
            this.contentsSizeCode = value;
        }

        public boolean isSetContentsSizeCode() {
            return contentsSizeCode != null;
        }

        /**
         * Gets the value of the contentsFinMethodCode property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getContentsFinMethodCode() {
            return contentsFinMethodCode;
        }

        /**
         * Sets the value of the contentsFinMethodCode property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setContentsFinMethodCode(String value) {
            this.contentsFinMethodCode = value;
        }

        public boolean isSetContentsFinMethodCode() {
            return contentsFinMethodCode != null;
        }

        /**
         * Gets the value of the transaction property.
         *
         * @return possible object is
         * {@link TransactionType }
         */
        public TransactionType getTransaction() {
            return transaction;
        }

        /**
         * Sets the value of the transaction property.
         *
         * @param value allowed object is
         *              {@link TransactionType }
         */
        public void setTransaction(TransactionType value) {
            this.transaction = value;
        }

        public boolean isSetTransaction() {
            return transaction != null;
        }

        /**
         * Gets the value of the quantity property.
         *
         * @return possible object is
         * {@link BigInteger }
         */
        public BigInteger getQuantity() {
            return quantity;
        }

        /**
         * Sets the value of the quantity property.
         *
         * @param value allowed object is
         *              {@link BigInteger }
         */
        public void setQuantity(BigInteger value) {
            this.quantity = value;
        }

        public boolean isSetQuantity() {
            return quantity != null;
        }

        /**
         * Gets the value of the location property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getLocation() {
            return location;
        }

        /**
         * Sets the value of the location property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setLocation(String value) {
            this.location = value;
        }

        public boolean isSetLocation() {
            return location != null;
        }

        /**
         * Gets the value of the remark property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getRemark() {
            return remark;
        }

        /**
         * Sets the value of the remark property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setRemark(String value) {
            this.remark = value;
        }

        public boolean isSetRemark() {
            return remark != null;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"finishingMethodCode", "transaction"})
    public static class ProductFinMethodType {

        // Both children are required, and each finishing method entry carries its own Transaction.
        @XmlElement(name = "FinishingMethodCode", required = true)
        protected String finishingMethodCode;
        @XmlElement(name = "Transaction", required = true)
        protected TransactionType transaction;

        /**
         * Gets the value of the finishingMethodCode property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getFinishingMethodCode() {
            return finishingMethodCode;
        }

        /**
         * Sets the value of the finishingMethodCode property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setFinishingMethodCode(String value) {
            this.finishingMethodCode = value;
        }

        public boolean isSetFinishingMethodCode() {
            return finishingMethodCode != null;
        }

        /**
         * Gets the value of the transaction property.
         *
         * @return possible object is
         * {@link TransactionType }
         */
        public TransactionType getTransaction() {
            return transaction;
        }

        /**
         * Sets the value of the transaction property.
         *
         * @param value allowed object is
         *              {@link TransactionType }
         */
        public void setTransaction(TransactionType value) {
            this.transaction = value;
        }

        public boolean isSetTransaction() {
            return transaction != null;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "sizeCode",
            "transaction",
            "specialSize",
            "squareMeters",
            "packingAmount",
            "theoreticalWeight"
    })
    public static class ProductSizeType {

        // SizeCode and Transaction are required. The other size values are optional wrappers that
        // stay null when absent.
        @XmlElement(name = "SizeCode", required = true)
        protected String sizeCode;
        @XmlElement(name = "Transaction", required = true)
        protected TransactionType transaction;
        @XmlElement(name = "SpecialSize")
        protected Boolean specialSize;
        // This nested SquareMeters is separate from ProductType.squareMeters. The two fields are
        // not linked in code.
        @XmlElement(name = "SquareMeters")
        protected Float squareMeters;
        // This per-size PackingAmount is independent of ProductType.packingAmount. No value is
        // copied between them.
        @XmlElement(name = "PackingAmount")
        protected Long packingAmount;
        @XmlElement(name = "TheoreticalWeight")
        protected Float theoreticalWeight;

        /**
         * Gets the value of the sizeCode property.
         *
         * @return possible object is
         * {@link String }
         */
        public String getSizeCode() {
            return sizeCode;
        }

        /**
         * Sets the value of the sizeCode property.
         *
         * @param value allowed object is
         *              {@link String }
         */
        public void setSizeCode(String value) {
            this.sizeCode = value;
        }

        public boolean isSetSizeCode() {
            return sizeCode != null;
        }

        /**
         * Gets the value of the transaction property.
         *
         * @return possible object is
         * {@link TransactionType }
         */
        public TransactionType getTransaction() {
            return transaction;
        }

        /**
         * Sets the value of the transaction property.
         *
         * @param value allowed object is
         *              {@link TransactionType }
         */
        public void setTransaction(TransactionType value) {
            this.transaction = value;
        }

        public boolean isSetTransaction() {
            return transaction != null;
        }

        /**
         * Gets the value of the specialSize property.
         *
         * @return possible object is
         * {@link Boolean }
         */
        public Boolean isSpecialSize() {
            // Returns the Boolean wrapper, which may be null. Use isSetSpecialSize before
            // unboxing.
            return specialSize;
        }

        /**
         * Sets the value of the specialSize property.
         *
         * @param value allowed object is
         *              {@link Boolean }
         */
        public void setSpecialSize(Boolean value) {
            this.specialSize = value;
        }

        public boolean isSetSpecialSize() {
            return specialSize != null;
        }

        /**
         * Gets the value of the squareMeters property.
         *
         * @return possible object is
         * {@link Float }
         */
        public Float getSquareMeters() {
            return squareMeters;
        }

        /**
         * Sets the value of the squareMeters property.
         *
         * @param value allowed object is
         *              {@link Float }
         */
        public void setSquareMeters(Float value) {
            this.squareMeters = value;
        }

        public boolean isSetSquareMeters() {
            return squareMeters != null;
        }

        /**
         * Gets the value of the packingAmount property.
         *
         * @return possible object is
         * {@link Long }
         */
        public Long getPackingAmount() {
            return packingAmount;
        }

        /**
         * Sets the value of the packingAmount property.
         *
         * @param value allowed object is
         *              {@link Long }
         */
        public void setPackingAmount(Long value) {
            this.packingAmount = value;
        }

        public boolean isSetPackingAmount() {
            return packingAmount != null;
        }

        /**
         * Gets the value of the theoreticalWeight property.
         *
         * @return possible object is
         * {@link Float }
         */
        public Float getTheoreticalWeight() {
            return theoreticalWeight;
        }

        /**
         * Sets the value of the theoreticalWeight property.
         *
         * @param value allowed object is
         *              {@link Float }
         */
        public void setTheoreticalWeight(Float value) {
            this.theoreticalWeight = value;
        }

        public boolean isSetTheoreticalWeight() {
            return theoreticalWeight != null;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"taxGroup"})
    public static class TaxGroups {

        // Each item becomes one TaxGroup element inside the TaxGroups wrapper element.
        @XmlElement(name = "TaxGroup")
        protected List<TaxGroupType> taxGroup;

        /**
         * Gets the value of the taxGroup property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the taxGroup property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTaxGroup().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link TaxGroupType }
         */
        public List<TaxGroupType> getTaxGroup() {
            // The list is created on first read. This getter is the only entry point for adding
            // tax groups, because there is no setter.
            if (taxGroup == null) {
                taxGroup = new ArrayList<>();
            }
            return this.taxGroup;
        }

        public boolean isSetTaxGroup() {
            // An empty list is reported as unset, the same as null.
            return taxGroup != null && !taxGroup.isEmpty();
        }

        public void unsetTaxGroup() {
            // Any list obtained before this call is cut off from this object.
            taxGroup = null;
        }

    }

}
