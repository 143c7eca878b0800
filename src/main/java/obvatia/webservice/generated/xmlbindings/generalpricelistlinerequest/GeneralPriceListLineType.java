package obvatia.webservice.generated.xmlbindings.generalpricelistlinerequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order when marshalling; renaming a field without updating this list
 * breaks the JAXB context. Only PriceListCode and PriceType are required; every other element is a
 * wrapper or reference type, so null means the element was absent and it is left out of the
 * output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralPriceListLineType", propOrder = {
    "priceListCode",
    "priceType",
    "productCode",
    "sizeDefinitionCode",
    "finishingMethodCode",
    "startDate",
    "price",
    "washPriceType",
    "typeOfRent",
    "changesPerWeek",
    "frequency",
    "weighingCategoryCode",
    "soil",
    "repairTypeCode",
    "pricePerMinute",
    "changeStartDate"
})
public class GeneralPriceListLineType {

    /** The price list code. */
    @XmlElement(name = "PriceListCode", required = true)
    protected String priceListCode;
    /** The price type. */
    @XmlElement(name = "PriceType", required = true)
    protected BigInteger priceType;
    /** The product code. */
    @XmlElement(name = "ProductCode")
    protected String productCode;
    /** The size definition code. */
    @XmlElement(name = "SizeDefinitionCode")
    protected String sizeDefinitionCode;
    /** The finishing method code. */
    @XmlElement(name = "FinishingMethodCode")
    protected String finishingMethodCode;
    /** The start date. */
    @XmlElement(name = "StartDate")
    protected DateTimeStamp startDate;
    /** The price. */
    @XmlElement(name = "Price")
    protected Float price;
    /** The wash price type. */
    @XmlElement(name = "WashPriceType")
    protected BigInteger washPriceType;
    /** The type of rent. */
    @XmlElement(name = "TypeOfRent")
    protected BigInteger typeOfRent;
    /** The changes per week. */
    @XmlElement(name = "ChangesPerWeek")
    protected BigInteger changesPerWeek;
    /** The frequency. */
    @XmlElement(name = "Frequency")
    protected BigInteger frequency;
    /** The weighing category code. */
    @XmlElement(name = "WeighingCategoryCode")
    protected String weighingCategoryCode;
    /** The soil. */
    @XmlElement(name = "Soil")
    protected Boolean soil;
    /** The repair type code. */
    @XmlElement(name = "RepairTypeCode")
    protected String repairTypeCode;
    /** The price per minute. */
    @XmlElement(name = "PricePerMinute")
    protected Float pricePerMinute;
    /** The change start date. */
    @XmlElement(name = "ChangeStartDate")
    protected DateTimeStamp changeStartDate;

    /**
     * Gets the value of the priceListCode property.
     *
     * @return The value of the priceListCode property.
     */
    public String getPriceListCode() {
        // May be null after unmarshalling even though the element is marked required, since JAXB
        // does not validate by default.
        return priceListCode;
    }

    /**
     * Sets the value of the priceListCode property.
     *
     * @param value The value to set.
     */
    public void setPriceListCode(final String value) {
        this.priceListCode = value;
    }

    /**
     * Checks if priceListCode is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetPriceListCode() {
        // Only null counts as unset; an empty string counts as set.
        return (this.priceListCode != null);
    }

    /**
     * Gets the value of the priceType property.
     *
     * @return The value of the priceType property.
     */
    public BigInteger getPriceType() {
        // May be null after unmarshalling even though the element is marked required.
        return priceType;
    }

    /**
     * Sets the value of the priceType property.
     *
     * @param value The value to set.
     */
    public void setPriceType(final BigInteger value) {
        this.priceType = value;
    }

    /**
     * Checks if priceType is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetPriceType() {
        return (this.priceType != null);
    }

    /**
     * Gets the value of the productCode property.
     *
     * @return The value of the productCode property.
     */
    public String getProductCode() {
        return this.productCode;
    }

    /**
     * Sets the value of the productCode property.
     *
     * @param value The value to set.
     */
    public void setProductCode(final String value) {
        this.productCode = value;
    }

    /**
     * Checks if productCode is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetProductCode() {
        return (this.productCode != null);
    }

    /**
     * Gets the value of the sizeDefinitionCode property.
     *
     * @return The value of the sizeDefinitionCode property.
     */
    public String getSizeDefinitionCode() {
        return this.sizeDefinitionCode;
    }

    /**
     * Sets the value of the sizeDefinitionCode property.
     *
     * @param value The value to set.
     */
    public void setSizeDefinitionCode(final String value) {
        this.sizeDefinitionCode = value;
    }

    /**
     * Checks if sizeDefinitionCode is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetSizeDefinitionCode() {
        return (this.sizeDefinitionCode != null);
    }

    /**
     * Gets the value of the finishingMethodCode property.
     *
     * @return The value of the finishingMethodCode property.
     */
    public String getFinishingMethodCode() {
        return this.finishingMethodCode;
    }

    /**
     * Sets the value of the finishingMethodCode property.
     *
     * @param value The value to set.
     */
    public void setFinishingMethodCode(final String value) {
        this.finishingMethodCode = value;
    }

    /**
     * Checks if finishingMethodCode is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetFinishingMethodCode() {
        return (this.finishingMethodCode != null);
    }

    /**
     * Gets the value of the startDate property.
     *
     * @return The value of the startDate property.
     */
    public DateTimeStamp getStartDate() {
        return this.startDate;
    }

    /**
     * Sets the value of the startDate property.
     *
     * @param value The value to set.
     */
    public void setStartDate(final DateTimeStamp value) {
        this.startDate = value;
    }

    /**
     * Checks if startDate is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetStartDate() {
        return (this.startDate != null);
    }

    /**
     * Gets the value of the price property.
     *
     * @return The value of the price property.
     */
    public Float getPrice() {
        // Float is 32-bit binary, so a value such as 0.1 is held only approximately.
        return price;
    }

    /**
     * Sets the value of the price property.
     *
     * @param value Value to set.
     */
    public void setPrice(final Float value) {
        this.price = value;
    }

    /**
     * Checks if price is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetPrice() {
        // Zero counts as set; only null means absent.
        return (this.price != null);
    }

    /**
     * Gets the value of the washPriceType property.
     *
     * @return The value of the washPriceType property.
     */
    public BigInteger getWashPriceType() {
        return this.washPriceType;
    }

    /**
     * Sets the value of the washPriceType property.
     *
     * @param value The value to set.
     */
    public void setWashPriceType(final BigInteger value) {
        this.washPriceType = value;
    }

    /**
     * Checks if washPriceType is set.
     * @return True if is set, else false.
     */
    public boolean isSetWashPriceType() {
        return (this.washPriceType != null);
    }

    /**
     * Gets the value of the typeOfRent property.
     *
     * @return The value of the typeOfRent property.
     */
    public BigInteger getTypeOfRent() {
        return this.typeOfRent;
    }

    /**
     * Sets the value of the typeOfRent property.
     *
     * @param value The value to set.
     */
    public void setTypeOfRent(final BigInteger value) {
        this.typeOfRent = value;
    }

    /**
     * Checks if typeOfRent is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetTypeOfRent() {
        return (this.typeOfRent != null);
    }

    /**
     * Gets the value of the changesPerWeek property.
     * @return The value of the changesPerWeek property.
     */
    public BigInteger getChangesPerWeek() {
        return this.changesPerWeek;
    }

    /**
     * Sets the value of the changesPerWeek property.
     *
     * @param value The value to set.
     */
    public void setChangesPerWeek(final BigInteger value) {
        this.changesPerWeek = value;
    }

    /**
     * Checks if changesPerWeek is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetChangesPerWeek() {
        return (this.changesPerWeek != null);
    }

    /**
     * Gets the value of the frequency property.
     * @return The value of the frequency property.
     */
    public BigInteger getFrequency() {
        return this.frequency;
    }

    /**
     * Sets the value of the frequency property.
     * @param value The value to set.
     */
    public void setFrequency(final BigInteger value) {
        this.frequency = value;
    }

    /**
     * Checks if frequency is set.
     * @return True if is set, else false.
     */
    public boolean isSetFrequency() {
        return (this.frequency != null);
    }

    /**
     * Gets the value of the weighingCategoryCode property.
     * @return The value of the weighingCategoryCode property.
     */
    public String getWeighingCategoryCode() {
        return this.weighingCategoryCode;
    }

    /**
     * Sets the value of the weighingCategoryCode property.
     * @param value The value to set.
     */
    public void setWeighingCategoryCode(final String value) {
        this.weighingCategoryCode = value;
    }

    /**
     * Checks if weighingCategoryCode is set.
     * @return True if is set, else false
     */
    public boolean isSetWeighingCategoryCode() {
        return (this.weighingCategoryCode != null);
    }

    /**
     * Gets the value of the soil property.
     *
     * @return The value of the soil property.
     */
    public Boolean isSoil() {
        // Returns a Boolean, so unboxing it directly throws NullPointerException when the element
        // was absent; check isSetSoil first.
        return this.soil;
    }

    /**
     * Sets the value of the soil property.
     *
     * @param value The value to set.
     */
    public void setSoil(final Boolean value) {
        this.soil = value;
    }

    /**
     * Checks if soil is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetSoil() {
        // False counts as set; only null means absent.
        return (this.soil != null);
    }

    /**
     * Gets the value of the repairTypeCode property.
     *
     * @return The value of the repairTypeCode property.
     */
    public String getRepairTypeCode() {
        return this.repairTypeCode;
    }

    /**
     * Sets the value of the repairTypeCode property.
     *
     * @param value The value to set.
     */
    public void setRepairTypeCode(final String value) {
        this.repairTypeCode = value;
    }

    /**
     * Checks if repairTypeCode is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetRepairTypeCode() {
        return (this.repairTypeCode != null);
    }

    /**
     * Gets the value of the pricePerMinute property.
     *
     * @return The value of the pricePerMinute property.
     */
    public Float getPricePerMinute() {
        // Float is 32-bit binary, so a value such as 0.1 is held only approximately.
        return pricePerMinute;
    }

    /**
     * Sets the value of the pricePerMinute property.
     *
     * @param value The value to set.
     */
    public void setPricePerMinute(final Float value) {
        this.pricePerMinute = value;
    }

    /**
     * Checks if pricePerMinute is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetPricePerMinute() {
        // Zero counts as set; only null means absent.
        return (this.pricePerMinute != null);
    }

    /**
     * Gets the value of the changeStartDate property.
     *
     * @return The value of the changeStartDate property.
     */
    public DateTimeStamp getChangeStartDate() {
        return this.changeStartDate;
    }

    /**
     * Sets the value of the changeStartDate property.
     *
     * @param value The value to set.
     */
    public void setChangeStartDate(final DateTimeStamp value) {
        this.changeStartDate = value;
    }

    /**
     * Checks if changeStartDate is set.
     *
     * @return True if is set, else false.
     */
    public boolean isSetChangeStartDate() {
        return (this.changeStartDate != null);
    }

}
