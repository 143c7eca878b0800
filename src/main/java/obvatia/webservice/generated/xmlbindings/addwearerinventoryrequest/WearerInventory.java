package obvatia.webservice.generated.xmlbindings.addwearerinventoryrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output sequence of these thirteen elements; it must stay in line with the
 * schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerInventory", propOrder = {
    "productCode",
    "sizeCode",
    "finishingMethodCode",
    "dateActive",
    "dateInactive",
    "emblemTemplate",
    "specialGrade",
    "maxInventory",
    "changesPerWeek",
    "seasonCode",
    "remark",
    "dispenseCredit",
    "modification"
})
public class WearerInventory {

    // Product and size codes are required in the schema; no check is made here, so null values are
    // omitted when marshalling.
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    @XmlElement(name = "FinishingMethodCode")
    protected String finishingMethodCode;
    // The start and end dates are optional and independent; nothing here checks that the inactive
    // date comes after the active date.
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;
    @XmlElement(name = "EmblemTemplate")
    protected String emblemTemplate;
    @XmlElement(name = "SpecialGrade")
    protected String specialGrade;
    // Required and unbounded; no range check is made, so negative values pass through unchanged.
    @XmlElement(name = "MaxInventory", required = true)
    protected BigInteger maxInventory;
    // Optional counts use BigInteger so that an absent element stays null rather than reading back
    // as 0.
    @XmlElement(name = "ChangesPerWeek")
    protected BigInteger changesPerWeek;
    @XmlElement(name = "SeasonCode")
    protected String seasonCode;
    @XmlElement(name = "Remark")
    protected String remark;
    @XmlElement(name = "DispenseCredit")
    protected BigInteger dispenseCredit;
    // Optional repeated element; having no Modification children is the same as an empty list.
    @XmlElement(name = "Modification")
    protected List<Modification> modification;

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
     * Gets a value indicating whether the productCode property is set.
     * 
     * @return
     *     Returns true if the productCode property is not null.
     *     Returns false if the productCode property is null.
     */
    public boolean isSetProductCode() {
        // Only null counts as unset; an empty string counts as set.
        return productCode!= null;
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
     * Gets a value indicating whether the sizeCode property is set.
     * 
     * @return
     *     Returns true if the sizeCode property is not null.
     *     Returns false if the sizeCode property is null.
     */
    public boolean isSetSizeCode() {
        return sizeCode!= null;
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
     * Gets a value indicating whether the finishingMethodCode property is set.
     * 
     * @return
     *     Returns true if the finishingMethodCode property is not null.
     *     Returns false if the finishingMethodCode property is null.
     */
    public boolean isSetFinishingMethodCode() {
        return finishingMethodCode!= null;
    }

    /**
     * Gets the value of the dateActive property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    /**
     * Sets the value of the dateActive property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    /**
     * Gets a value indicating whether the dateActive property is set.
     * 
     * @return
     *     Returns true if the dateActive property is not null.
     *     Returns false if the dateActive property is null.
     */
    public boolean isSetDateActive() {
        return dateActive!= null;
    }

    /**
     * Gets the value of the dateInactive property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    /**
     * Sets the value of the dateInactive property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    /**
     * Gets a value indicating whether the dateInactive property is set.
     * 
     * @return
     *     Returns true if the dateInactive property is not null.
     *     Returns false if the dateInactive property is null.
     */
    public boolean isSetDateInactive() {
        return dateInactive!= null;
    }

    /**
     * Gets the value of the emblemTemplate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmblemTemplate() {
        return emblemTemplate;
    }

    /**
     * Sets the value of the emblemTemplate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmblemTemplate(String value) {
        this.emblemTemplate = value;
    }

    /**
     * Gets a value indicating whether the emblemTemplate property is set.
     * 
     * @return
     *     Returns true if the emblemTemplate property is not null.
     *     Returns false if the emblemTemplate property is null.
     */
    public boolean isSetEmblemTemplate() {
        return emblemTemplate!= null;
    }

    /**
     * Gets the value of the specialGrade property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSpecialGrade() {
        return specialGrade;
    }

    /**
     * Sets the value of the specialGrade property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSpecialGrade(String value) {
        this.specialGrade = value;
    }

    /**
     * Gets a value indicating whether the specialGrade property is set.
     * 
     * @return
     *     Returns true if the specialGrade property is not null.
     *     Returns false if the specialGrade property is null.
     */
    public boolean isSetSpecialGrade() {
        return specialGrade!= null;
    }

    /**
     * Gets the value of the maxInventory property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMaxInventory() {
        return maxInventory;
    }

    /**
     * Sets the value of the maxInventory property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMaxInventory(BigInteger value) {
        this.maxInventory = value;
    }

    /**
     * Gets a value indicating whether the maxInventory property is set.
     * 
     * @return
     *     Returns true if the maxInventory property is not null.
     *     Returns false if the maxInventory property is null.
     */
    public boolean isSetMaxInventory() {
        // Check this before using the value, since the getter returns null when the element was
        // absent.
        return maxInventory!= null;
    }

    /**
     * Gets the value of the changesPerWeek property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getChangesPerWeek() {
        return changesPerWeek;
    }

    /**
     * Sets the value of the changesPerWeek property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setChangesPerWeek(BigInteger value) {
        this.changesPerWeek = value;
    }

    /**
     * Gets a value indicating whether the changesPerWeek property is set.
     * 
     * @return
     *     Returns true if the changesPerWeek property is not null.
     *     Returns false if the changesPerWeek property is null.
     */
    public boolean isSetChangesPerWeek() {
        return changesPerWeek!= null;
    }

    /**
     * Gets the value of the seasonCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSeasonCode() {
        return seasonCode;
    }

    /**
     * Sets the value of the seasonCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSeasonCode(String value) {
        this.seasonCode = value;
    }

    /**
     * Gets a value indicating whether the seasonCode property is set.
     * 
     * @return
     *     Returns true if the seasonCode property is not null.
     *     Returns false if the seasonCode property is null.
     */
    public boolean isSetSeasonCode() {
        return seasonCode!= null;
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
     *     Returns true if the remark property is not null.
     *     Returns false if the remark property is null.
     */
    public boolean isSetRemark() {
        return remark!= null;
    }

    /**
     * Gets the value of the dispenseCredit property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDispenseCredit() {
        return dispenseCredit;
    }

    /**
     * Sets the value of the dispenseCredit property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDispenseCredit(BigInteger value) {
        this.dispenseCredit = value;
    }

    /**
     * Gets a value indicating whether the dispenseCredit property is set.
     * 
     * @return
     *     Returns true if the dispenseCredit property is not null.
     *     Returns false if the dispenseCredit property is null.
     */
    public boolean isSetDispenseCredit() {
        // A zero credit still counts as set; only null means the element was absent.
        return dispenseCredit!= null;
    }

    /**
     * Gets the value of the modification property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the modification property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModification().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Modification }
     * 
     * 
     */
    public List<Modification> getModification() {
        // Calling the getter creates the list if needed, so it never returns null.
        if (modification == null) {
            modification = new ArrayList<Modification>();
        }
        return this.modification;
    }

    /**
     * Gets a value indicating whether the modification property is set.
     * 
     * @return
     *     Returns true if the modification property is not null and not empty.
     *     Returns false if the modification property is null or empty.
     */
    public boolean isSetModification() {
        // An empty list reports as unset, so it marshals with no Modification elements.
        return ((this.modification!= null)&&(!this.modification.isEmpty()));
    }

    /**
     * Sets the value of the modification property to null.
     * 
     */
    public void unsetModification() {
        // Existing references to the old list are detached; later getter calls create a fresh one.
        this.modification = null;
    }

}
