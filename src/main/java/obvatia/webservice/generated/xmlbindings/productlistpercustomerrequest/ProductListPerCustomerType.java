package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProductListPerCustomerType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductListPerCustomerType", propOrder = {
        "customerNumber",
        "productCode",
        "sizeDefinitionCode",
        "finishingMethodCode",
        "dateActive",
        "dateInactive",
        "billingMethod",
        "changesPerWeek",
        "rentPricePerFrequency",
        "chargeWashOnlyForCOG",
        "minTurnAround",
        "minimumQuantity",
        "minimumFrequency",
        "autoReplacementDifference",
        "priceUsage",
        "inventoryBillingType",
        "chargeOveruse",
        "percAfterDepreciation",
        "chargeWashesPack",
        "invoiceFrequencyRelatedRentPrice",
        "invWashOnSoilCount",
        "returnStockAllowed",
        "rentPriceType",
        "washPriceType",
        "replacementPriceType",
        "salesPriceType",
        "rentDiscountType",
        "washDiscountType",
        "delayedEvenExchange",
        "seasonTypeCode",
        "chargeRentInActiveSeason",
        "straightEvenExchange",
        "residualValueSchemeCode",
        "deeDeliverySchemeCode",
        "productDeliveryDayType",
        "soilCountMethod",
        "cleanCount",
        "codeUniquely",
        "automaticSales",
        "customerRelated",
        "autoReplAfterLifeTime",
        "customCode",
        "customDescription",
        "location",
        "customBundleQuantity",
        "maxWashes",
        "specificPutUpType",
        "washingProcessCode",
        "finishingCode",
        "numberWashesSpecialTreatment",
        "qtyFreeOfCharge",
        "freeQtyFrequency",
        "soilWeight",
        "emblemTemplateCode",
        "salesEmployeeNumber",
        "budgetRelevant",
        "wearerGarmentsBudgetValue",
        "eanNumber",
        "srcMethod",
        "srcPercSoilCount",
        "srcPercInventory",
        "srcQuantity",
        "deliverReplacementQty",
        "srcFrequency",
        "srcChargeRent",
        "onSiteInventoryCount",
        "chargeResValueNewOnly",
        "matOrderingInfoType",
        "matCustomizationReason",
        "matGradeCode",
        "matSupplierNumber",
        "matBacking",
        "matBorderWidth",
        "matBorderMaterial",
        "matThickness",
        "matActualWidth",
        "matActualLength",
        "matShape",
        "matLogoFilePathOriginal",
        "matLogoFilePathProduction",
        "matDirection",
        "matColorPaletteLogo",
        "matColorType",
        "matColorPaletteBackground",
        "gainReasonCode",
        "gainCompetitorCode",
        "lossReasonCode",
        "lossCompetitorCode",
        "depositStockAllowed",
        "depositStockLocation",
        "depositStockChargePercentage",
        "remark",
        "seasonalRent",
        "weeklyUsage",
        "imageCare",
        "imageCarePrice"
})
public class ProductListPerCustomerType {

    // Primitive, unlike every other scalar here: it always has a value (0 until set), so there is
    // no way to tell "not supplied" from customer number 0.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // Marked required in the schema, but the setter and the field still accept null, and
    // isSetProductCode only tests for null, so an empty string counts as set.
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    // Required in the schema like productCode; nothing in this class enforces it, so null can
    // reach the marshaller.
    @XmlElement(name = "SizeDefinitionCode", required = true)
    protected String sizeDefinitionCode;
    // Required in the schema like productCode; nothing in this class enforces it.
    @XmlElement(name = "FinishingMethodCode", required = true)
    protected String finishingMethodCode;
    // Optional; null means the element is absent. No ordering between dateActive and dateInactive
    // is checked here.
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;
    // BigInteger is unbounded, so a caller that narrows it with intValue() or longValue() silently
    // keeps only the low bits of a large value.
    @XmlElement(name = "BillingMethod")
    protected BigInteger billingMethod;
    // Boxed Boolean with three states: true, false and null (absent). Unboxing a null value into a
    // boolean throws NullPointerException.
    @XmlElement(name = "ChangesPerWeek")
    protected Boolean changesPerWeek;
    @XmlElement(name = "RentPricePerFrequency")
    protected Boolean rentPricePerFrequency;
    @XmlElement(name = "ChargeWashOnlyForCOG")
    protected BigInteger chargeWashOnlyForCOG;
    @XmlElement(name = "MinTurnAround")
    protected BigInteger minTurnAround;
    @XmlElement(name = "MinimumQuantity")
    protected BigInteger minimumQuantity;
    @XmlElement(name = "MinimumFrequency")
    protected BigInteger minimumFrequency;
    @XmlElement(name = "AutoReplacementDifference")
    protected Boolean autoReplacementDifference;
    @XmlElement(name = "PriceUsage")
    protected BigInteger priceUsage;
    @XmlElement(name = "InventoryBillingType")
    protected BigInteger inventoryBillingType;
    @XmlElement(name = "ChargeOveruse")
    protected Boolean chargeOveruse;
    @XmlElement(name = "PercAfterDepreciation")
    protected BigInteger percAfterDepreciation;
    @XmlElement(name = "ChargeWashesPack")
    protected BigInteger chargeWashesPack;
    @XmlElement(name = "InvoiceFrequencyRelatedRentPrice")
    protected Boolean invoiceFrequencyRelatedRentPrice;
    @XmlElement(name = "InvWashOnSoilCount")
    protected Boolean invWashOnSoilCount;
    @XmlElement(name = "ReturnStockAllowed")
    protected Boolean returnStockAllowed;
    // This and the other List fields stay null until their getter is first called or an element is
    // unmarshalled; the getters create them on demand.
    @XmlElement(name = "RentPriceType")
    protected List<RentPriceType> rentPriceType;
    @XmlElement(name = "WashPriceType")
    protected List<WashPriceType> washPriceType;
    @XmlElement(name = "ReplacementPriceType")
    protected List<ReplacementPriceType> replacementPriceType;
    @XmlElement(name = "SalesPriceType")
    protected List<SalesPriceType> salesPriceType;
    @XmlElement(name = "RentDiscountType")
    protected List<RentDiscountType> rentDiscountType;
    @XmlElement(name = "WashDiscountType")
    protected List<WashDiscountType> washDiscountType;
    @XmlElement(name = "DelayedEvenExchange")
    protected BigInteger delayedEvenExchange;
    @XmlElement(name = "SeasonTypeCode")
    protected String seasonTypeCode;
    @XmlElement(name = "ChargeRentInActiveSeason")
    protected Boolean chargeRentInActiveSeason;
    @XmlElement(name = "StraightEvenExchange")
    protected Boolean straightEvenExchange;
    @XmlElement(name = "ResidualValueSchemeCode")
    protected String residualValueSchemeCode;
    @XmlElement(name = "DEEDeliverySchemeCode")
    protected String deeDeliverySchemeCode;
    @XmlElement(name = "ProductDeliveryDayType")
    protected List<ProductDeliveryDayType> productDeliveryDayType;
    @XmlElement(name = "SoilCountMethod")
    protected BigInteger soilCountMethod;
    @XmlElement(name = "CleanCount")
    protected Boolean cleanCount;
    @XmlElement(name = "CodeUniquely")
    protected Boolean codeUniquely;
    @XmlElement(name = "AutomaticSales")
    protected Boolean automaticSales;
    @XmlElement(name = "CustomerRelated")
    protected Boolean customerRelated;
    @XmlElement(name = "AutoReplAfterLifeTime")
    protected Boolean autoReplAfterLifeTime;
    @XmlElement(name = "CustomCode")
    protected String customCode;
    @XmlElement(name = "CustomDescription")
    protected String customDescription;
    @XmlElement(name = "Location")
    protected String location;
    @XmlElement(name = "CustomBundleQuantity")
    protected BigInteger customBundleQuantity;
    @XmlElement(name = "MaxWashes")
    protected BigInteger maxWashes;
    @XmlElement(name = "SpecificPutUpType")
    protected BigInteger specificPutUpType;
    @XmlElement(name = "WashingProcessCode")
    protected String washingProcessCode;
    @XmlElement(name = "FinishingCode")
    protected String finishingCode;
    @XmlElement(name = "NumberWashesSpecialTreatment")
    protected BigInteger numberWashesSpecialTreatment;
    @XmlElement(name = "QtyFreeOfCharge")
    protected BigInteger qtyFreeOfCharge;
    @XmlElement(name = "FreeQtyFrequency")
    protected BigInteger freeQtyFrequency;
    // Float keeps about seven significant digits, so decimal values from XML may not round-trip
    // exactly.
    @XmlElement(name = "SoilWeight")
    protected Float soilWeight;
    @XmlElement(name = "EmblemTemplateCode")
    protected String emblemTemplateCode;
    // Boxed Long, so it can be null, unlike the primitive customerNumber.
    @XmlElement(name = "SalesEmployeeNumber")
    protected Long salesEmployeeNumber;
    @XmlElement(name = "BudgetRelevant")
    protected Boolean budgetRelevant;
    @XmlElement(name = "WearerGarmentsBudgetValue")
    protected BigInteger wearerGarmentsBudgetValue;
    @XmlElement(name = "EANNumber")
    protected BigInteger eanNumber;
    @XmlElement(name = "SRCMethod")
    protected BigInteger srcMethod;
    @XmlElement(name = "SRCPercSoilCount")
    protected Float srcPercSoilCount;
    @XmlElement(name = "SRCPercInventory")
    protected Float srcPercInventory;
    @XmlElement(name = "SRCQuantity")
    protected BigInteger srcQuantity;
    @XmlElement(name = "DeliverReplacementQty")
    protected Boolean deliverReplacementQty;
    @XmlElement(name = "SRCFrequency")
    protected BigInteger srcFrequency;
    @XmlElement(name = "SRCChargeRent")
    protected BigInteger srcChargeRent;
    @XmlElement(name = "OnSiteInventoryCount")
    protected Boolean onSiteInventoryCount;
    @XmlElement(name = "ChargeResValueNewOnly")
    protected Boolean chargeResValueNewOnly;
    @XmlElement(name = "MatOrderingInfoType")
    protected BigInteger matOrderingInfoType;
    @XmlElement(name = "MatCustomizationReason")
    protected BigInteger matCustomizationReason;
    @XmlElement(name = "MatGradeCode")
    protected String matGradeCode;
    @XmlElement(name = "MatSupplierNumber")
    protected Long matSupplierNumber;
    @XmlElement(name = "MatBacking")
    protected BigInteger matBacking;
    @XmlElement(name = "MatBorderWidth")
    protected BigInteger matBorderWidth;
    @XmlElement(name = "MatBorderMaterial")
    protected String matBorderMaterial;
    @XmlElement(name = "MatThickness")
    protected BigInteger matThickness;
    @XmlElement(name = "MatActualWidth")
    protected BigInteger matActualWidth;
    @XmlElement(name = "MatActualLength")
    protected BigInteger matActualLength;
    @XmlElement(name = "MatShape")
    protected BigInteger matShape;
    @XmlElement(name = "MatLogoFilePathOriginal")
    protected String matLogoFilePathOriginal;
    @XmlElement(name = "MatLogoFilePathProduction")
    protected String matLogoFilePathProduction;
    @XmlElement(name = "MatDirection")
    protected BigInteger matDirection;
    @XmlElement(name = "MatColorPaletteLogo")
    protected String matColorPaletteLogo;
    // Repeating element; same lazy-list rules as rentPriceType.
    @XmlElement(name = "MatColorType")
    protected List<MatColorType> matColorType;
    @XmlElement(name = "MatColorPaletteBackground")
    protected String matColorPaletteBackground;
    @XmlElement(name = "GainReasonCode")
    protected String gainReasonCode;
    @XmlElement(name = "GainCompetitorCode")
    protected String gainCompetitorCode;
    @XmlElement(name = "LossReasonCode")
    protected String lossReasonCode;
    @XmlElement(name = "LossCompetitorCode")
    protected String lossCompetitorCode;
    @XmlElement(name = "DepositStockAllowed")
    protected Boolean depositStockAllowed;
    @XmlElement(name = "DepositStockLocation")
    protected String depositStockLocation;
    @XmlElement(name = "DepositStockChargePercentage")
    protected BigInteger depositStockChargePercentage;
    @XmlElement(name = "Remark")
    protected String remark;
    @XmlElement(name = "SeasonalRent")
    protected BigInteger seasonalRent;
    @XmlElement(name = "WeeklyUsage")
    protected BigInteger weeklyUsage;
    @XmlElement(name = "ImageCare")
    protected BigInteger imageCare;
    @XmlElement(name = "ImageCarePrice")
    protected Float imageCarePrice;

    /**
     * Gets the value of the customerNumber property.
     */
    public long getCustomerNumber() {
        // Returns 0 when the value was never set.
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Always {@code true}, since customerNumber is a primitive.
     */
    public boolean isSetCustomerNumber() {
        // Always true because a primitive long cannot be null, so this cannot report a missing
        // customer number.
        return true;
    }

    /**
     * Gets the value of the productCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Sets the value of the productCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setProductCode(String value) {
        this.productCode = value;
    }

    /**
     * Returns {@code true} if the productCode property is set.
     */
    public boolean isSetProductCode() {
        // Only null counts as unset; "" and whitespace count as set.
        return (this.productCode != null);
    }

    /**
     * Gets the value of the sizeDefinitionCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSizeDefinitionCode() {
        return sizeDefinitionCode;
    }

    /**
     * Sets the value of the sizeDefinitionCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSizeDefinitionCode(String value) {
        this.sizeDefinitionCode = value;
    }

    /**
     * Returns {@code true} if the sizeDefinitionCode property is set.
     */
    public boolean isSetSizeDefinitionCode() {
        return (this.sizeDefinitionCode != null);
    }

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

    /**
     * Returns {@code true} if the finishingMethodCode property is set.
     */
    public boolean isSetFinishingMethodCode() {
        return (this.finishingMethodCode != null);
    }

    /**
     * Gets the value of the dateActive property.
     *
     * @return possible object is
     * {@link DateTimeStamp }
     */
    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    /**
     * Sets the value of the dateActive property.
     *
     * @param value allowed object is
     *              {@link DateTimeStamp }
     */
    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    /**
     * Returns {@code true} if the dateActive property is set.
     */
    public boolean isSetDateActive() {
        return (this.dateActive != null);
    }

    /**
     * Gets the value of the dateInactive property.
     *
     * @return possible object is
     * {@link DateTimeStamp }
     */
    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    /**
     * Sets the value of the dateInactive property.
     *
     * @param value allowed object is
     *              {@link DateTimeStamp }
     */
    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    /**
     * Returns {@code true} if the dateInactive property is set.
     */
    public boolean isSetDateInactive() {
        return (this.dateInactive != null);
    }

    /**
     * Gets the value of the billingMethod property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getBillingMethod() {
        return billingMethod;
    }

    /**
     * Sets the value of the billingMethod property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setBillingMethod(BigInteger value) {
        this.billingMethod = value;
    }

    /**
     * Returns {@code true} if the billingMethod property is set.
     */
    public boolean isSetBillingMethod() {
        return (this.billingMethod != null);
    }

    /**
     * Gets the value of the changesPerWeek property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isChangesPerWeek() {
        // May return null. Callers that write if (isChangesPerWeek()) get a NullPointerException
        // when the element was absent; test isSetChangesPerWeek() first or compare with
        // Boolean.TRUE.
        return changesPerWeek;
    }

    /**
     * Sets the value of the changesPerWeek property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setChangesPerWeek(Boolean value) {
        this.changesPerWeek = value;
    }

    /**
     * Returns {@code true} if the changesPerWeek property is set.
     */
    public boolean isSetChangesPerWeek() {
        return (this.changesPerWeek != null);
    }

    /**
     * Gets the value of the rentPricePerFrequency property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isRentPricePerFrequency() {
        // May return null; the same unboxing caution as isChangesPerWeek applies.
        return rentPricePerFrequency;
    }

    /**
     * Sets the value of the rentPricePerFrequency property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setRentPricePerFrequency(Boolean value) {
        this.rentPricePerFrequency = value;
    }

    /**
     * Returns {@code true} if the rentPricePerFrequency property is set.
     */
    public boolean isSetRentPricePerFrequency() {
        return (this.rentPricePerFrequency != null);
    }

    /**
     * Gets the value of the chargeWashOnlyForCOG property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getChargeWashOnlyForCOG() {
        return chargeWashOnlyForCOG;
    }

    /**
     * Sets the value of the chargeWashOnlyForCOG property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setChargeWashOnlyForCOG(BigInteger value) {
        this.chargeWashOnlyForCOG = value;
    }

    /**
     * Returns {@code true} if the chargeWashOnlyForCOG property is set.
     */
    public boolean isSetChargeWashOnlyForCOG() {
        return (this.chargeWashOnlyForCOG != null);
    }

    /**
     * Gets the value of the minTurnAround property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMinTurnAround() {
        return minTurnAround;
    }

    /**
     * Sets the value of the minTurnAround property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMinTurnAround(BigInteger value) {
        this.minTurnAround = value;
    }

    /**
     * Returns {@code true} if the minTurnAround property is set.
     */
    public boolean isSetMinTurnAround() {
        return (this.minTurnAround != null);
    }

    /**
     * Gets the value of the minimumQuantity property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMinimumQuantity() {
        return minimumQuantity;
    }

    /**
     * Sets the value of the minimumQuantity property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMinimumQuantity(BigInteger value) {
        this.minimumQuantity = value;
    }

    /**
     * Returns {@code true} if the minimumQuantity property is set.
     */
    public boolean isSetMinimumQuantity() {
        return (this.minimumQuantity != null);
    }

    /**
     * Gets the value of the minimumFrequency property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMinimumFrequency() {
        return minimumFrequency;
    }

    /**
     * Sets the value of the minimumFrequency property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMinimumFrequency(BigInteger value) {
        this.minimumFrequency = value;
    }

    /**
     * Returns {@code true} if the minimumFrequency property is set.
     */
    public boolean isSetMinimumFrequency() {
        return (this.minimumFrequency != null);
    }

    /**
     * Gets the value of the autoReplacementDifference property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isAutoReplacementDifference() {
        return autoReplacementDifference;
    }

    /**
     * Sets the value of the autoReplacementDifference property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setAutoReplacementDifference(Boolean value) {
        this.autoReplacementDifference = value;
    }

    /**
     * Returns {@code true} if the autoReplacementDifference property is set.
     */
    public boolean isSetAutoReplacementDifference() {
        return (this.autoReplacementDifference != null);
    }

    /**
     * Gets the value of the priceUsage property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getPriceUsage() {
        return priceUsage;
    }

    /**
     * Sets the value of the priceUsage property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setPriceUsage(BigInteger value) {
        this.priceUsage = value;
    }

    /**
     * Returns {@code true} if the priceUsage property is set.
     */
    public boolean isSetPriceUsage() {
        return (this.priceUsage != null);
    }

    /**
     * Gets the value of the inventoryBillingType property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getInventoryBillingType() {
        return inventoryBillingType;
    }

    /**
     * Sets the value of the inventoryBillingType property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setInventoryBillingType(BigInteger value) {
        this.inventoryBillingType = value;
    }

    /**
     * Returns {@code true} if the inventoryBillingType property is set.
     */
    public boolean isSetInventoryBillingType() {
        return (this.inventoryBillingType != null);
    }

    /**
     * Gets the value of the chargeOveruse property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isChargeOveruse() {
        return chargeOveruse;
    }

    /**
     * Sets the value of the chargeOveruse property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setChargeOveruse(Boolean value) {
        this.chargeOveruse = value;
    }

    /**
     * Returns {@code true} if the chargeOveruse property is set.
     */
    public boolean isSetChargeOveruse() {
        return (this.chargeOveruse != null);
    }

    /**
     * Gets the value of the percAfterDepreciation property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getPercAfterDepreciation() {
        return percAfterDepreciation;
    }

    /**
     * Sets the value of the percAfterDepreciation property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setPercAfterDepreciation(BigInteger value) {
        this.percAfterDepreciation = value;
    }

    /**
     * Returns {@code true} if the percAfterDepreciation property is set.
     */
    public boolean isSetPercAfterDepreciation() {
        return (this.percAfterDepreciation != null);
    }

    /**
     * Gets the value of the chargeWashesPack property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getChargeWashesPack() {
        return chargeWashesPack;
    }

    /**
     * Sets the value of the chargeWashesPack property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setChargeWashesPack(BigInteger value) {
        this.chargeWashesPack = value;
    }

    /**
     * Returns {@code true} if the chargeWashesPack property is set.
     */
    public boolean isSetChargeWashesPack() {
        return (this.chargeWashesPack != null);
    }

    /**
     * Gets the value of the invoiceFrequencyRelatedRentPrice property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isInvoiceFrequencyRelatedRentPrice() {
        return invoiceFrequencyRelatedRentPrice;
    }

    /**
     * Sets the value of the invoiceFrequencyRelatedRentPrice property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setInvoiceFrequencyRelatedRentPrice(Boolean value) {
        this.invoiceFrequencyRelatedRentPrice = value;
    }

    /**
     * Returns {@code true} if the invoiceFrequencyRelatedRentPrice property is set.
     */
    public boolean isSetInvoiceFrequencyRelatedRentPrice() {
        return (this.invoiceFrequencyRelatedRentPrice != null);
    }

    /**
     * Gets the value of the invWashOnSoilCount property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isInvWashOnSoilCount() {
        return invWashOnSoilCount;
    }

    /**
     * Sets the value of the invWashOnSoilCount property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setInvWashOnSoilCount(Boolean value) {
        this.invWashOnSoilCount = value;
    }

    /**
     * Returns {@code true} if the invWashOnSoilCount property is set.
     */
    public boolean isSetInvWashOnSoilCount() {
        return (this.invWashOnSoilCount != null);
    }

    /**
     * Gets the value of the returnStockAllowed property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isReturnStockAllowed() {
        return returnStockAllowed;
    }

    /**
     * Sets the value of the returnStockAllowed property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setReturnStockAllowed(Boolean value) {
        this.returnStockAllowed = value;
    }

    /**
     * Returns {@code true} if the returnStockAllowed property is set.
     */
    public boolean isSetReturnStockAllowed() {
        return (this.returnStockAllowed != null);
    }

    /**
     * Gets the value of the rentPriceType property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the rentPriceType property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRentPriceType().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RentPriceType }
     */
    public List<RentPriceType> getRentPriceType() {
        // Lazy creation means this getter never returns null, and callers can add to the result
        // directly.
        if (rentPriceType == null) {
            // Creates the list as a side effect of reading, but isSetRentPriceType stays false
            // until an element is added.
            rentPriceType = new ArrayList<>();
        }
        // Returns the field itself, not a copy, so changes to the returned list change this
        // object.
        return this.rentPriceType;
    }

    /**
     * Returns {@code true} if at least one {@code RentPriceType} element has been added to {@code getRentPriceType()}.
     */
    public boolean isSetRentPriceType() {
        // An empty list counts as unset, the same as null, so an empty collection and an absent
        // one look identical.
        return ((this.rentPriceType != null) && (!this.rentPriceType.isEmpty()));
    }

    /**
     * Removes all elements from {@code rentPriceType}.
     */
    public void unsetRentPriceType() {
        // Drops the list instead of clearing it. A list obtained earlier from getRentPriceType
        // keeps its elements but is no longer attached, and the next get creates a new empty list.
        this.rentPriceType = null;
    }

    /**
     * Gets the value of the washPriceType property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the washPriceType property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWashPriceType().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WashPriceType }
     */
    public List<WashPriceType> getWashPriceType() {
        // Same lazy-creation rules as getRentPriceType: never null, and the live list is returned.
        if (washPriceType == null) {
            washPriceType = new ArrayList<>();
        }
        return this.washPriceType;
    }

    /**
     * Returns {@code true} if at least one {@code WashPriceType} element has been added to {@code getWashPriceType()}.
     */
    public boolean isSetWashPriceType() {
        // An empty list counts as unset.
        return ((this.washPriceType != null) && (!this.washPriceType.isEmpty()));
    }

    /**
     * Removes all elements from {@code washPriceType}.
     */
    public void unsetWashPriceType() {
        // Detaches the list; references obtained earlier stay valid but no longer affect this
        // object.
        this.washPriceType = null;
    }

    /**
     * Gets the value of the replacementPriceType property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the replacementPriceType property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReplacementPriceType().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ReplacementPriceType }
     */
    public List<ReplacementPriceType> getReplacementPriceType() {
        // Same lazy-creation rules as getRentPriceType.
        if (replacementPriceType == null) {
            replacementPriceType = new ArrayList<>();
        }
        return this.replacementPriceType;
    }

    /**
     * Returns {@code true} if at least one {@code ReplacementPriceType} element has been added to {@code getReplacementPriceType()}.
     */
    public boolean isSetReplacementPriceType() {
        return ((this.replacementPriceType != null) && (!this.replacementPriceType.isEmpty()));
    }

    /**
     * Removes all elements from {@code replacementPriceType}.
     */
    public void unsetReplacementPriceType() {
        // Detaches the list; references obtained earlier no longer affect this object.
        this.replacementPriceType = null;
    }

    /**
     * Gets the value of the salesPriceType property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the salesPriceType property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSalesPriceType().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SalesPriceType }
     */
    public List<SalesPriceType> getSalesPriceType() {
        // Same lazy-creation rules as getRentPriceType.
        if (salesPriceType == null) {
            salesPriceType = new ArrayList<>();
        }
        return this.salesPriceType;
    }

    /**
     * Returns {@code true} if at least one {@code SalesPriceType} element has been added to {@code getSalesPriceType()}.
     */
    public boolean isSetSalesPriceType() {
        return ((this.salesPriceType != null) && (!this.salesPriceType.isEmpty()));
    }

    /**
     * Removes all elements from {@code salesPriceType}.
     */
    public void unsetSalesPriceType() {
        // Detaches the list; references obtained earlier no longer affect this object.
        this.salesPriceType = null;
    }

    /**
     * Gets the value of the rentDiscountType property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the rentDiscountType property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRentDiscountType().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RentDiscountType }
     */
    public List<RentDiscountType> getRentDiscountType() {
        // Same lazy-creation rules as getRentPriceType.
        if (rentDiscountType == null) {
            rentDiscountType = new ArrayList<>();
        }
        return this.rentDiscountType;
    }

    /**
     * Returns {@code true} if at least one {@code RentDiscountType} element has been added to {@code getRentDiscountType()}.
     */
    public boolean isSetRentDiscountType() {
        return ((this.rentDiscountType != null) && (!this.rentDiscountType.isEmpty()));
    }

    /**
     * Removes all elements from {@code rentDiscountType}.
     */
    public void unsetRentDiscountType() {
        // Detaches the list; references obtained earlier no longer affect this object.
        this.rentDiscountType = null;
    }

    /**
     * Gets the value of the washDiscountType property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the washDiscountType property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWashDiscountType().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WashDiscountType }
     */
    public List<WashDiscountType> getWashDiscountType() {
        // Same lazy-creation rules as getRentPriceType.
        if (washDiscountType == null) {
            washDiscountType = new ArrayList<>();
        }
        return this.washDiscountType;
    }

    /**
     * Returns {@code true} if at least one {@code WashDiscountType} element has been added to {@code getWashDiscountType()}.
     */
    public boolean isSetWashDiscountType() {
        return ((this.washDiscountType != null) && (!this.washDiscountType.isEmpty()));
    }

    /**
     * Removes all elements from {@code washDiscountType}.
     */
    public void unsetWashDiscountType() {
        // Detaches the list; references obtained earlier no longer affect this object.
        this.washDiscountType = null;
    }

    /**
     * Gets the value of the delayedEvenExchange property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getDelayedEvenExchange() {
        return delayedEvenExchange;
    }

    /**
     * Sets the value of the delayedEvenExchange property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setDelayedEvenExchange(BigInteger value) {
        this.delayedEvenExchange = value;
    }

    /**
     * Returns {@code true} if the delayedEvenExchange property is set.
     */
    public boolean isSetDelayedEvenExchange() {
        return (this.delayedEvenExchange != null);
    }

    /**
     * Gets the value of the seasonTypeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getSeasonTypeCode() {
        return seasonTypeCode;
    }

    /**
     * Sets the value of the seasonTypeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setSeasonTypeCode(String value) {
        this.seasonTypeCode = value;
    }

    /**
     * Returns {@code true} if the seasonTypeCode property is set.
     */
    public boolean isSetSeasonTypeCode() {
        return (this.seasonTypeCode != null);
    }

    /**
     * Gets the value of the chargeRentInActiveSeason property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isChargeRentInActiveSeason() {
        // May return null; unboxing it throws NullPointerException.
        return chargeRentInActiveSeason;
    }

    /**
     * Sets the value of the chargeRentInActiveSeason property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setChargeRentInActiveSeason(Boolean value) {
        this.chargeRentInActiveSeason = value;
    }

    /**
     * Returns {@code true} if the chargeRentInActiveSeason property is set.
     */
    public boolean isSetChargeRentInActiveSeason() {
        return (this.chargeRentInActiveSeason != null);
    }

    /**
     * Gets the value of the straightEvenExchange property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isStraightEvenExchange() {
        return straightEvenExchange;
    }

    /**
     * Sets the value of the straightEvenExchange property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setStraightEvenExchange(Boolean value) {
        this.straightEvenExchange = value;
    }

    /**
     * Returns {@code true} if the straightEvenExchange property is set.
     */
    public boolean isSetStraightEvenExchange() {
        return (this.straightEvenExchange != null);
    }

    /**
     * Gets the value of the residualValueSchemeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getResidualValueSchemeCode() {
        return residualValueSchemeCode;
    }

    /**
     * Sets the value of the residualValueSchemeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setResidualValueSchemeCode(String value) {
        this.residualValueSchemeCode = value;
    }

    /**
     * Returns {@code true} if the residualValueSchemeCode property is set.
     */
    public boolean isSetResidualValueSchemeCode() {
        return (this.residualValueSchemeCode != null);
    }

    /**
     * Gets the value of the deeDeliverySchemeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDEEDeliverySchemeCode() {
        // The accessor is spelled DEE, but the field and the propOrder entry are
        // deeDeliverySchemeCode. Renaming the field requires updating propOrder as well, or the
        // JAXB context fails to build.
        return deeDeliverySchemeCode;
    }

    /**
     * Sets the value of the deeDeliverySchemeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDEEDeliverySchemeCode(String value) {
        this.deeDeliverySchemeCode = value;
    }

    /**
     * Returns {@code true} if the deeDeliverySchemeCode property is set.
     */
    public boolean isSetDEEDeliverySchemeCode() {
        return (this.deeDeliverySchemeCode != null);
    }

    /**
     * Gets the value of the productDeliveryDayType property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the productDeliveryDayType property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductDeliveryDayType().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductDeliveryDayType }
     */
    public List<ProductDeliveryDayType> getProductDeliveryDayType() {
        // Same lazy-creation rules as getRentPriceType.
        if (productDeliveryDayType == null) {
            productDeliveryDayType = new ArrayList<>();
        }
        return this.productDeliveryDayType;
    }

    /**
     * Returns {@code true} if at least one {@code ProductDeliveryDayType} element has been added to {@code getProductDeliveryDayType()}.
     */
    public boolean isSetProductDeliveryDayType() {
        return ((this.productDeliveryDayType != null) && (!this.productDeliveryDayType.isEmpty()));
    }

    /**
     * Removes all elements from {@code productDeliveryDayType}.
     */
    public void unsetProductDeliveryDayType() {
        // Detaches the list; references obtained earlier no longer affect this object.
        this.productDeliveryDayType = null;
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

    /**
     * Returns {@code true} if the soilCountMethod property is set.
     */
    public boolean isSetSoilCountMethod() {
        return (this.soilCountMethod != null);
    }

    /**
     * Gets the value of the cleanCount property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isCleanCount() {
        return cleanCount;
    }

    /**
     * Sets the value of the cleanCount property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setCleanCount(Boolean value) {
        this.cleanCount = value;
    }

    /**
     * Returns {@code true} if the cleanCount property is set.
     */
    public boolean isSetCleanCount() {
        return (this.cleanCount != null);
    }

    /**
     * Gets the value of the codeUniquely property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isCodeUniquely() {
        return codeUniquely;
    }

    /**
     * Sets the value of the codeUniquely property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setCodeUniquely(Boolean value) {
        this.codeUniquely = value;
    }

    /**
     * Returns {@code true} if the codeUniquely property is set.
     */
    public boolean isSetCodeUniquely() {
        return (this.codeUniquely != null);
    }

    /**
     * Gets the value of the automaticSales property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isAutomaticSales() {
        return automaticSales;
    }

    /**
     * Sets the value of the automaticSales property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setAutomaticSales(Boolean value) {
        this.automaticSales = value;
    }

    /**
     * Returns {@code true} if the automaticSales property is set.
     */
    public boolean isSetAutomaticSales() {
        return (this.automaticSales != null);
    }

    /**
     * Gets the value of the customerRelated property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isCustomerRelated() {
        return customerRelated;
    }

    /**
     * Sets the value of the customerRelated property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setCustomerRelated(Boolean value) {
        this.customerRelated = value;
    }

    /**
     * Returns {@code true} if the customerRelated property is set.
     */
    public boolean isSetCustomerRelated() {
        return (this.customerRelated != null);
    }

    /**
     * Gets the value of the autoReplAfterLifeTime property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isAutoReplAfterLifeTime() {
        return autoReplAfterLifeTime;
    }

    /**
     * Sets the value of the autoReplAfterLifeTime property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setAutoReplAfterLifeTime(Boolean value) {
        this.autoReplAfterLifeTime = value;
    }

    /**
     * Returns {@code true} if the autoReplAfterLifeTime property is set.
     */
    public boolean isSetAutoReplAfterLifeTime() {
        return (this.autoReplAfterLifeTime != null);
    }

    /**
     * Gets the value of the customCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCustomCode() {
        return customCode;
    }

    /**
     * Sets the value of the customCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCustomCode(String value) {
        this.customCode = value;
    }

    /**
     * Returns {@code true} if the customCode property is set.
     */
    public boolean isSetCustomCode() {
        return (this.customCode != null);
    }

    /**
     * Gets the value of the customDescription property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCustomDescription() {
        return customDescription;
    }

    /**
     * Sets the value of the customDescription property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCustomDescription(String value) {
        this.customDescription = value;
    }

    /**
     * Returns {@code true} if the customDescription property is set.
     */
    public boolean isSetCustomDescription() {
        return (this.customDescription != null);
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

    /**
     * Returns {@code true} if the location property is set.
     */
    public boolean isSetLocation() {
        return (this.location != null);
    }

    /**
     * Gets the value of the customBundleQuantity property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getCustomBundleQuantity() {
        return customBundleQuantity;
    }

    /**
     * Sets the value of the customBundleQuantity property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setCustomBundleQuantity(BigInteger value) {
        this.customBundleQuantity = value;
    }

    /**
     * Returns {@code true} if the customBundleQuantity property is set.
     */
    public boolean isSetCustomBundleQuantity() {
        return (this.customBundleQuantity != null);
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

    /**
     * Returns {@code true} if the maxWashes property is set.
     */
    public boolean isSetMaxWashes() {
        return (this.maxWashes != null);
    }

    /**
     * Gets the value of the specificPutUpType property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getSpecificPutUpType() {
        return specificPutUpType;
    }

    /**
     * Sets the value of the specificPutUpType property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setSpecificPutUpType(BigInteger value) {
        this.specificPutUpType = value;
    }

    /**
     * Returns {@code true} if the specificPutUpType property is set.
     */
    public boolean isSetSpecificPutUpType() {
        return (this.specificPutUpType != null);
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

    /**
     * Returns {@code true} if the washingProcessCode property is set.
     */
    public boolean isSetWashingProcessCode() {
        return (this.washingProcessCode != null);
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

    /**
     * Returns {@code true} if the finishingCode property is set.
     */
    public boolean isSetFinishingCode() {
        return (this.finishingCode != null);
    }

    /**
     * Gets the value of the numberWashesSpecialTreatment property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getNumberWashesSpecialTreatment() {
        return numberWashesSpecialTreatment;
    }

    /**
     * Sets the value of the numberWashesSpecialTreatment property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setNumberWashesSpecialTreatment(BigInteger value) {
        this.numberWashesSpecialTreatment = value;
    }

    /**
     * Returns {@code true} if the numberWashesSpecialTreatment property is set.
     */
    public boolean isSetNumberWashesSpecialTreatment() {
        return (this.numberWashesSpecialTreatment != null);
    }

    /**
     * Gets the value of the qtyFreeOfCharge property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getQtyFreeOfCharge() {
        return qtyFreeOfCharge;
    }

    /**
     * Sets the value of the qtyFreeOfCharge property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setQtyFreeOfCharge(BigInteger value) {
        this.qtyFreeOfCharge = value;
    }

    /**
     * Returns {@code true} if the qtyFreeOfCharge property is set.
     */
    public boolean isSetQtyFreeOfCharge() {
        return (this.qtyFreeOfCharge != null);
    }

    /**
     * Gets the value of the freeQtyFrequency property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getFreeQtyFrequency() {
        return freeQtyFrequency;
    }

    /**
     * Sets the value of the freeQtyFrequency property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setFreeQtyFrequency(BigInteger value) {
        this.freeQtyFrequency = value;
    }

    /**
     * Returns {@code true} if the freeQtyFrequency property is set.
     */
    public boolean isSetFreeQtyFrequency() {
        return (this.freeQtyFrequency != null);
    }

    /**
     * Gets the value of the soilWeight property.
     *
     * @return possible object is
     * {@link Float }
     */
    public Float getSoilWeight() {
        // Null when absent; it is boxed, so unboxing a null value throws.
        return soilWeight;
    }

    /**
     * Sets the value of the soilWeight property.
     *
     * @param value allowed object is
     *              {@link Float }
     */
    public void setSoilWeight(Float value) {
        this.soilWeight = value;
    }

    /**
     * Returns {@code true} if the soilWeight property is set.
     */
    public boolean isSetSoilWeight() {
        return (this.soilWeight != null);
    }

    /**
     * Gets the value of the emblemTemplateCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getEmblemTemplateCode() {
        return emblemTemplateCode;
    }

    /**
     * Sets the value of the emblemTemplateCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setEmblemTemplateCode(String value) {
        this.emblemTemplateCode = value;
    }

    /**
     * Returns {@code true} if the emblemTemplateCode property is set.
     */
    public boolean isSetEmblemTemplateCode() {
        return (this.emblemTemplateCode != null);
    }

    /**
     * Gets the value of the salesEmployeeNumber property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getSalesEmployeeNumber() {
        return salesEmployeeNumber;
    }

    /**
     * Sets the value of the salesEmployeeNumber property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setSalesEmployeeNumber(Long value) {
        this.salesEmployeeNumber = value;
    }

    /**
     * Returns {@code true} if the salesEmployeeNumber property is set.
     */
    public boolean isSetSalesEmployeeNumber() {
        return (this.salesEmployeeNumber != null);
    }

    /**
     * Gets the value of the budgetRelevant property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isBudgetRelevant() {
        return budgetRelevant;
    }

    /**
     * Sets the value of the budgetRelevant property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setBudgetRelevant(Boolean value) {
        this.budgetRelevant = value;
    }

    /**
     * Returns {@code true} if the budgetRelevant property is set.
     */
    public boolean isSetBudgetRelevant() {
        return (this.budgetRelevant != null);
    }

    /**
     * Gets the value of the wearerGarmentsBudgetValue property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getWearerGarmentsBudgetValue() {
        return wearerGarmentsBudgetValue;
    }

    /**
     * Sets the value of the wearerGarmentsBudgetValue property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setWearerGarmentsBudgetValue(BigInteger value) {
        this.wearerGarmentsBudgetValue = value;
    }

    /**
     * Returns {@code true} if the wearerGarmentsBudgetValue property is set.
     */
    public boolean isSetWearerGarmentsBudgetValue() {
        return (this.wearerGarmentsBudgetValue != null);
    }

    /**
     * Gets the value of the eanNumber property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getEANNumber() {
        // Held as BigInteger, so any leading zeros in the incoming text are not kept.
        return eanNumber;
    }

    /**
     * Sets the value of the eanNumber property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setEANNumber(BigInteger value) {
        this.eanNumber = value;
    }

    /**
     * Returns {@code true} if the eanNumber property is set.
     */
    public boolean isSetEANNumber() {
        return (this.eanNumber != null);
    }

    /**
     * Gets the value of the srcMethod property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getSRCMethod() {
        return srcMethod;
    }

    /**
     * Sets the value of the srcMethod property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setSRCMethod(BigInteger value) {
        this.srcMethod = value;
    }

    /**
     * Returns {@code true} if the srcMethod property is set.
     */
    public boolean isSetSRCMethod() {
        return (this.srcMethod != null);
    }

    /**
     * Gets the value of the srcPercSoilCount property.
     *
     * @return possible object is
     * {@link Float }
     */
    public Float getSRCPercSoilCount() {
        // Float and nullable; unboxing a missing value throws NullPointerException.
        return srcPercSoilCount;
    }

    /**
     * Sets the value of the srcPercSoilCount property.
     *
     * @param value allowed object is
     *              {@link Float }
     */
    public void setSRCPercSoilCount(Float value) {
        this.srcPercSoilCount = value;
    }

    /**
     * Returns {@code true} if the srcPercSoilCount property is set.
     */
    public boolean isSetSRCPercSoilCount() {
        return (this.srcPercSoilCount != null);
    }

    /**
     * Gets the value of the srcPercInventory property.
     *
     * @return possible object is
     * {@link Float }
     */
    public Float getSRCPercInventory() {
        return srcPercInventory;
    }

    /**
     * Sets the value of the srcPercInventory property.
     *
     * @param value allowed object is
     *              {@link Float }
     */
    public void setSRCPercInventory(Float value) {
        this.srcPercInventory = value;
    }

    /**
     * Returns {@code true} if the srcPercInventory property is set.
     */
    public boolean isSetSRCPercInventory() {
        return (this.srcPercInventory != null);
    }

    /**
     * Gets the value of the srcQuantity property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getSRCQuantity() {
        return srcQuantity;
    }

    /**
     * Sets the value of the srcQuantity property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setSRCQuantity(BigInteger value) {
        this.srcQuantity = value;
    }

    /**
     * Returns {@code true} if the srcQuantity property is set.
     */
    public boolean isSetSRCQuantity() {
        return (this.srcQuantity != null);
    }

    /**
     * Gets the value of the deliverReplacementQty property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isDeliverReplacementQty() {
        return deliverReplacementQty;
    }

    /**
     * Sets the value of the deliverReplacementQty property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setDeliverReplacementQty(Boolean value) {
        this.deliverReplacementQty = value;
    }

    /**
     * Returns {@code true} if the deliverReplacementQty property is set.
     */
    public boolean isSetDeliverReplacementQty() {
        return (this.deliverReplacementQty != null);
    }

    /**
     * Gets the value of the srcFrequency property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getSRCFrequency() {
        return srcFrequency;
    }

    /**
     * Sets the value of the srcFrequency property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setSRCFrequency(BigInteger value) {
        this.srcFrequency = value;
    }

    /**
     * Returns {@code true} if the srcFrequency property is set.
     */
    public boolean isSetSRCFrequency() {
        return (this.srcFrequency != null);
    }

    /**
     * Gets the value of the srcChargeRent property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getSRCChargeRent() {
        return srcChargeRent;
    }

    /**
     * Sets the value of the srcChargeRent property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setSRCChargeRent(BigInteger value) {
        this.srcChargeRent = value;
    }

    /**
     * Returns {@code true} if the srcChargeRent property is set.
     */
    public boolean isSetSRCChargeRent() {
        return (this.srcChargeRent != null);
    }

    /**
     * Gets the value of the onSiteInventoryCount property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isOnSiteInventoryCount() {
        return onSiteInventoryCount;
    }

    /**
     * Sets the value of the onSiteInventoryCount property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setOnSiteInventoryCount(Boolean value) {
        this.onSiteInventoryCount = value;
    }

    /**
     * Returns {@code true} if the onSiteInventoryCount property is set.
     */
    public boolean isSetOnSiteInventoryCount() {
        return (this.onSiteInventoryCount != null);
    }

    /**
     * Gets the value of the chargeResValueNewOnly property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isChargeResValueNewOnly() {
        return chargeResValueNewOnly;
    }

    /**
     * Sets the value of the chargeResValueNewOnly property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setChargeResValueNewOnly(Boolean value) {
        this.chargeResValueNewOnly = value;
    }

    /**
     * Returns {@code true} if the chargeResValueNewOnly property is set.
     */
    public boolean isSetChargeResValueNewOnly() {
        return (this.chargeResValueNewOnly != null);
    }

    /**
     * Gets the value of the matOrderingInfoType property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMatOrderingInfoType() {
        return matOrderingInfoType;
    }

    /**
     * Sets the value of the matOrderingInfoType property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMatOrderingInfoType(BigInteger value) {
        this.matOrderingInfoType = value;
    }

    /**
     * Returns {@code true} if the matOrderingInfoType property is set.
     */
    public boolean isSetMatOrderingInfoType() {
        return (this.matOrderingInfoType != null);
    }

    /**
     * Gets the value of the matCustomizationReason property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMatCustomizationReason() {
        return matCustomizationReason;
    }

    /**
     * Sets the value of the matCustomizationReason property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMatCustomizationReason(BigInteger value) {
        this.matCustomizationReason = value;
    }

    /**
     * Returns {@code true} if the matCustomizationReason property is set.
     */
    public boolean isSetMatCustomizationReason() {
        return (this.matCustomizationReason != null);
    }

    /**
     * Gets the value of the matGradeCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMatGradeCode() {
        return matGradeCode;
    }

    /**
     * Sets the value of the matGradeCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMatGradeCode(String value) {
        this.matGradeCode = value;
    }

    /**
     * Returns {@code true} if the matGradeCode property is set.
     */
    public boolean isSetMatGradeCode() {
        return (this.matGradeCode != null);
    }

    /**
     * Gets the value of the matSupplierNumber property.
     *
     * @return possible object is
     * {@link Long }
     */
    public Long getMatSupplierNumber() {
        return matSupplierNumber;
    }

    /**
     * Sets the value of the matSupplierNumber property.
     *
     * @param value allowed object is
     *              {@link Long }
     */
    public void setMatSupplierNumber(Long value) {
        this.matSupplierNumber = value;
    }

    /**
     * Returns {@code true} if the matSupplierNumber property is set.
     */
    public boolean isSetMatSupplierNumber() {
        return (this.matSupplierNumber != null);
    }

    /**
     * Gets the value of the matBacking property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMatBacking() {
        return matBacking;
    }

    /**
     * Sets the value of the matBacking property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMatBacking(BigInteger value) {
        this.matBacking = value;
    }

    /**
     * Returns {@code true} if the matBacking property is set.
     */
    public boolean isSetMatBacking() {
        return (this.matBacking != null);
    }

    /**
     * Gets the value of the matBorderWidth property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMatBorderWidth() {
        return matBorderWidth;
    }

    /**
     * Sets the value of the matBorderWidth property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMatBorderWidth(BigInteger value) {
        this.matBorderWidth = value;
    }

    /**
     * Returns {@code true} if the matBorderWidth property is set.
     */
    public boolean isSetMatBorderWidth() {
        return (this.matBorderWidth != null);
    }

    /**
     * Gets the value of the matBorderMaterial property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMatBorderMaterial() {
        return matBorderMaterial;
    }

    /**
     * Sets the value of the matBorderMaterial property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMatBorderMaterial(String value) {
        this.matBorderMaterial = value;
    }

    /**
     * Returns {@code true} if the matBorderMaterial property is set.
     */
    public boolean isSetMatBorderMaterial() {
        return (this.matBorderMaterial != null);
    }

    /**
     * Gets the value of the matThickness property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMatThickness() {
        return matThickness;
    }

    /**
     * Sets the value of the matThickness property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMatThickness(BigInteger value) {
        this.matThickness = value;
    }

    /**
     * Returns {@code true} if the matThickness property is set.
     */
    public boolean isSetMatThickness() {
        return (this.matThickness != null);
    }

    /**
     * Gets the value of the matActualWidth property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMatActualWidth() {
        return matActualWidth;
    }

    /**
     * Sets the value of the matActualWidth property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMatActualWidth(BigInteger value) {
        this.matActualWidth = value;
    }

    /**
     * Returns {@code true} if the matActualWidth property is set.
     */
    public boolean isSetMatActualWidth() {
        return (this.matActualWidth != null);
    }

    /**
     * Gets the value of the matActualLength property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMatActualLength() {
        return matActualLength;
    }

    /**
     * Sets the value of the matActualLength property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMatActualLength(BigInteger value) {
        this.matActualLength = value;
    }

    /**
     * Returns {@code true} if the matActualLength property is set.
     */
    public boolean isSetMatActualLength() {
        return (this.matActualLength != null);
    }

    /**
     * Gets the value of the matShape property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMatShape() {
        return matShape;
    }

    /**
     * Sets the value of the matShape property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMatShape(BigInteger value) {
        this.matShape = value;
    }

    /**
     * Returns {@code true} if the matShape property is set.
     */
    public boolean isSetMatShape() {
        return (this.matShape != null);
    }

    /**
     * Gets the value of the matLogoFilePathOriginal property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMatLogoFilePathOriginal() {
        return matLogoFilePathOriginal;
    }

    /**
     * Sets the value of the matLogoFilePathOriginal property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMatLogoFilePathOriginal(String value) {
        this.matLogoFilePathOriginal = value;
    }

    /**
     * Returns {@code true} if the matLogoFilePathOriginal property is set.
     */
    public boolean isSetMatLogoFilePathOriginal() {
        return (this.matLogoFilePathOriginal != null);
    }

    /**
     * Gets the value of the matLogoFilePathProduction property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMatLogoFilePathProduction() {
        return matLogoFilePathProduction;
    }

    /**
     * Sets the value of the matLogoFilePathProduction property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMatLogoFilePathProduction(String value) {
        this.matLogoFilePathProduction = value;
    }

    /**
     * Returns {@code true} if the matLogoFilePathProduction property is set.
     */
    public boolean isSetMatLogoFilePathProduction() {
        return (this.matLogoFilePathProduction != null);
    }

    /**
     * Gets the value of the matDirection property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getMatDirection() {
        return matDirection;
    }

    /**
     * Sets the value of the matDirection property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setMatDirection(BigInteger value) {
        this.matDirection = value;
    }

    /**
     * Returns {@code true} if the matDirection property is set.
     */
    public boolean isSetMatDirection() {
        return (this.matDirection != null);
    }

    /**
     * Gets the value of the matColorPaletteLogo property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMatColorPaletteLogo() {
        return matColorPaletteLogo;
    }

    /**
     * Sets the value of the matColorPaletteLogo property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMatColorPaletteLogo(String value) {
        this.matColorPaletteLogo = value;
    }

    /**
     * Returns {@code true} if the matColorPaletteLogo property is set.
     */
    public boolean isSetMatColorPaletteLogo() {
        return (this.matColorPaletteLogo != null);
    }

    /**
     * Gets the value of the matColorType property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the matColorType property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMatColorType().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MatColorType }
     */
    public List<MatColorType> getMatColorType() {
        // Same lazy-creation rules as getRentPriceType.
        if (matColorType == null) {
            matColorType = new ArrayList<>();
        }
        return this.matColorType;
    }

    /**
     * Returns {@code true} if at least one {@code MatColorType} element has been added to {@code getMatColorType()}.
     */
    public boolean isSetMatColorType() {
        return ((this.matColorType != null) && (!this.matColorType.isEmpty()));
    }

    /**
     * Removes all elements from {@code matColorType}.
     */
    public void unsetMatColorType() {
        // Detaches the list; references obtained earlier no longer affect this object.
        this.matColorType = null;
    }

    /**
     * Gets the value of the matColorPaletteBackground property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMatColorPaletteBackground() {
        return matColorPaletteBackground;
    }

    /**
     * Sets the value of the matColorPaletteBackground property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMatColorPaletteBackground(String value) {
        this.matColorPaletteBackground = value;
    }

    /**
     * Returns {@code true} if the matColorPaletteBackground property is set.
     */
    public boolean isSetMatColorPaletteBackground() {
        return (this.matColorPaletteBackground != null);
    }

    /**
     * Gets the value of the gainReasonCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGainReasonCode() {
        return gainReasonCode;
    }

    /**
     * Sets the value of the gainReasonCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGainReasonCode(String value) {
        this.gainReasonCode = value;
    }

    /**
     * Returns {@code true} if the gainReasonCode property is set.
     */
    public boolean isSetGainReasonCode() {
        return (this.gainReasonCode != null);
    }

    /**
     * Gets the value of the gainCompetitorCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getGainCompetitorCode() {
        return gainCompetitorCode;
    }

    /**
     * Sets the value of the gainCompetitorCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setGainCompetitorCode(String value) {
        this.gainCompetitorCode = value;
    }

    /**
     * Returns {@code true} if the gainCompetitorCode property is set.
     */
    public boolean isSetGainCompetitorCode() {
        return (this.gainCompetitorCode != null);
    }

    /**
     * Gets the value of the lossReasonCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLossReasonCode() {
        return lossReasonCode;
    }

    /**
     * Sets the value of the lossReasonCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLossReasonCode(String value) {
        this.lossReasonCode = value;
    }

    /**
     * Returns {@code true} if the lossReasonCode property is set.
     */
    public boolean isSetLossReasonCode() {
        return (this.lossReasonCode != null);
    }

    /**
     * Gets the value of the lossCompetitorCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLossCompetitorCode() {
        return lossCompetitorCode;
    }

    /**
     * Sets the value of the lossCompetitorCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLossCompetitorCode(String value) {
        this.lossCompetitorCode = value;
    }

    /**
     * Returns {@code true} if the lossCompetitorCode property is set.
     */
    public boolean isSetLossCompetitorCode() {
        return (this.lossCompetitorCode != null);
    }

    /**
     * Gets the value of the depositStockAllowed property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isDepositStockAllowed() {
        return depositStockAllowed;
    }

    /**
     * Sets the value of the depositStockAllowed property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setDepositStockAllowed(Boolean value) {
        this.depositStockAllowed = value;
    }

    /**
     * Returns {@code true} if the depositStockAllowed property is set.
     */
    public boolean isSetDepositStockAllowed() {
        return (this.depositStockAllowed != null);
    }

    /**
     * Gets the value of the depositStockLocation property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDepositStockLocation() {
        return depositStockLocation;
    }

    /**
     * Sets the value of the depositStockLocation property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDepositStockLocation(String value) {
        this.depositStockLocation = value;
    }

    /**
     * Returns {@code true} if the depositStockLocation property is set.
     */
    public boolean isSetDepositStockLocation() {
        return (this.depositStockLocation != null);
    }

    /**
     * Gets the value of the depositStockChargePercentage property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getDepositStockChargePercentage() {
        return depositStockChargePercentage;
    }

    /**
     * Sets the value of the depositStockChargePercentage property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setDepositStockChargePercentage(BigInteger value) {
        this.depositStockChargePercentage = value;
    }

    /**
     * Returns {@code true} if the depositStockChargePercentage property is set.
     */
    public boolean isSetDepositStockChargePercentage() {
        return (this.depositStockChargePercentage != null);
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

    /**
     * Returns {@code true} if the remark property is set.
     */
    public boolean isSetRemark() {
        return (this.remark != null);
    }

    /**
     * Gets the value of the seasonalRent property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getSeasonalRent() {
        return seasonalRent;
    }

    /**
     * Sets the value of the seasonalRent property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setSeasonalRent(BigInteger value) {
        this.seasonalRent = value;
    }

    /**
     * Returns {@code true} if the seasonalRent property is set.
     */
    public boolean isSetSeasonalRent() {
        return (this.seasonalRent != null);
    }

    /**
     * Gets the value of the weeklyUsage property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getWeeklyUsage() {
        return weeklyUsage;
    }

    /**
     * Sets the value of the weeklyUsage property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setWeeklyUsage(BigInteger value) {
        this.weeklyUsage = value;
    }

    /**
     * Returns {@code true} if the weeklyUsage property is set.
     */
    public boolean isSetWeeklyUsage() {
        return (this.weeklyUsage != null);
    }

    /**
     * Gets the value of the imageCare property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getImageCare() {
        return imageCare;
    }

    /**
     * Sets the value of the imageCare property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setImageCare(BigInteger value) {
        this.imageCare = value;
    }

    /**
     * Returns {@code true} if the imageCare property is set.
     */
    public boolean isSetImageCare() {
        return (this.imageCare != null);
    }

    /**
     * Gets the value of the imageCarePrice property.
     *
     * @return possible object is
     * {@link Float }
     */
    public Float getImageCarePrice() {
        // Float price: about seven significant digits, so it is not exact for decimal currency
        // amounts.
        return imageCarePrice;
    }

    /**
     * Sets the value of the imageCarePrice property.
     *
     * @param value allowed object is
     *              {@link Float }
     */
    public void setImageCarePrice(Float value) {
        this.imageCarePrice = value;
    }

    /**
     * Returns {@code true} if the imageCarePrice property is set.
     */
    public boolean isSetImageCarePrice() {
        return (this.imageCarePrice != null);
    }

}
