package obvatia.webservice.generated.xmlbindings.productsizechangerequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the change or addition of a product size for a specific wearer.
 * 
 * <p>
 * Java class for ProductSizeChange complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ProductSizeChange">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProductCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SizeCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="NewProductCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="NewSizeCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="FinishingMethodCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DateActive" type="{http://obvatia/webservice/generated/xmlbindings/ABSWebGenericTypes}DateTimeStamp" minOccurs="0"/>
 *         &lt;element name="EmblemTemplate" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SpecialGrade" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="MaxInventory" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="ChangesPerWeek" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="SeasonCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DispenseCredit" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="Modification" type="{http://obvatia/webservice/generated/xmlbindings/ProductSizeChangeRequest}Modification" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductSizeChange", propOrder = {
    "productCode",
    "sizeCode",
    "newProductCode",
    "newSizeCode",
    "finishingMethodCode",
    "dateActive",
    "emblemTemplate",
    "specialGrade",
    "maxInventory",
    "changesPerWeek",
    "seasonCode",
    "remark",
    "dispenseCredit",
    "modification"
})
public class ProductSizeChange {

    // ProductCode, SizeCode and NewSizeCode are required by the schema; NewProductCode is
    // optional, so a change can keep the product and alter only the size.
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    @XmlElement(name = "NewProductCode")
    protected String newProductCode;
    @XmlElement(name = "NewSizeCode", required = true)
    protected String newSizeCode;
    @XmlElement(name = "FinishingMethodCode")
    protected String finishingMethodCode;
    // DateActive uses the generic DateTimeStamp type from another namespace, so its element
    // content follows that package's binding.
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;
    @XmlElement(name = "EmblemTemplate")
    protected String emblemTemplate;
    @XmlElement(name = "SpecialGrade")
    protected String specialGrade;
    // The schema type xs:integer is unbounded, hence BigInteger rather than int or long; values
    // are not limited to any range here.
    @XmlElement(name = "MaxInventory")
    protected BigInteger maxInventory;
    // No sign or range check is made, so negative or very large weekly counts pass through as
    // given.
    @XmlElement(name = "ChangesPerWeek")
    protected BigInteger changesPerWeek;
    @XmlElement(name = "SeasonCode")
    protected String seasonCode;
    @XmlElement(name = "Remark")
    protected String remark;
    // Like the other counts, null means the element was absent and not zero.
    @XmlElement(name = "DispenseCredit")
    protected BigInteger dispenseCredit;
    @XmlElement(name = "Modification")
    protected List<Modification> modification;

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

    /**
     * Returns true if the ProductCode property is set.
     * 
     */
    public boolean isSetProductCode() {
        // Reports only non-null; the required flag on the field does not make this true by
        // default.
        return (this.productCode != null);
    }

    /**
     * Gets the value of the sizeCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSizeCode() {
        return sizeCode;
    }

    /**
     * Sets the value of the sizeCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSizeCode(String value) {
        this.sizeCode = value;
    }

    /**
     * Returns true if the SizeCode property is set.
     * 
     */
    public boolean isSetSizeCode() {
        return (this.sizeCode != null);
    }

    /**
     * Gets the value of the newProductCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNewProductCode() {
        return newProductCode;
    }

    /**
     * Sets the value of the newProductCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNewProductCode(String value) {
        this.newProductCode = value;
    }

    /**
     * Returns true if the NewProductCode property is set.
     * 
     */
    public boolean isSetNewProductCode() {
        return (this.newProductCode != null);
    }

    /**
     * Gets the value of the newSizeCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNewSizeCode() {
        return newSizeCode;
    }

    /**
     * Sets the value of the newSizeCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setNewSizeCode(String value) {
        this.newSizeCode = value;
    }

    /**
     * Returns true if the NewSizeCode property is set.
     * 
     */
    public boolean isSetNewSizeCode() {
        return (this.newSizeCode != null);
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

    /**
     * Returns true if the FinishingMethodCode property is set.
     * 
     */
    public boolean isSetFinishingMethodCode() {
        return (this.finishingMethodCode != null);
    }

    /**
     * Gets the value of the dateActive property.
     * 
     * @return possible object is {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    /**
     * Sets the value of the dateActive property.
     * 
     * @param value
     *            allowed object is {@link DateTimeStamp }
     * 
     */
    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    /**
     * Returns true if the DateActive property is set.
     * 
     */
    public boolean isSetDateActive() {
        return (this.dateActive != null);
    }

    /**
     * Gets the value of the emblemTemplate property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getEmblemTemplate() {
        return emblemTemplate;
    }

    /**
     * Sets the value of the emblemTemplate property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setEmblemTemplate(String value) {
        this.emblemTemplate = value;
    }

    /**
     * Returns true if the EmblemTemplate property is set.
     * 
     */
    public boolean isSetEmblemTemplate() {
        return (this.emblemTemplate != null);
    }

    /**
     * Gets the value of the specialGrade property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSpecialGrade() {
        return specialGrade;
    }

    /**
     * Sets the value of the specialGrade property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSpecialGrade(String value) {
        this.specialGrade = value;
    }

    /**
     * Returns true if the SpecialGrade property is set.
     * 
     */
    public boolean isSetSpecialGrade() {
        return (this.specialGrade != null);
    }

    /**
     * Gets the value of the maxInventory property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getMaxInventory() {
        // May be null when the optional element was absent; callers must not treat null as zero.
        return maxInventory;
    }

    /**
     * Sets the value of the maxInventory property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setMaxInventory(BigInteger value) {
        this.maxInventory = value;
    }

    /**
     * Returns true if the MaxInventory property is set.
     * 
     */
    public boolean isSetMaxInventory() {
        return (this.maxInventory != null);
    }

    /**
     * Gets the value of the changesPerWeek property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getChangesPerWeek() {
        return changesPerWeek;
    }

    /**
     * Sets the value of the changesPerWeek property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setChangesPerWeek(BigInteger value) {
        this.changesPerWeek = value;
    }

    /**
     * Returns true if the ChangesPerWeek property is set.
     * 
     */
    public boolean isSetChangesPerWeek() {
        return (this.changesPerWeek != null);
    }

    /**
     * Gets the value of the seasonCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSeasonCode() {
        return seasonCode;
    }

    /**
     * Sets the value of the seasonCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSeasonCode(String value) {
        this.seasonCode = value;
    }

    /**
     * Returns true if the SeasonCode property is set.
     * 
     */
    public boolean isSetSeasonCode() {
        return (this.seasonCode != null);
    }

    /**
     * Gets the value of the remark property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Returns true if the Remark property is set.
     * 
     */
    public boolean isSetRemark() {
        return (this.remark != null);
    }

    /**
     * Gets the value of the dispenseCredit property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getDispenseCredit() {
        return dispenseCredit;
    }

    /**
     * Sets the value of the dispenseCredit property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setDispenseCredit(BigInteger value) {
        this.dispenseCredit = value;
    }

    /**
     * Returns true if the DispenseCredit property is set.
     * 
     */
    public boolean isSetDispenseCredit() {
        return (this.dispenseCredit != null);
    }

    /**
     * Gets the value of the modification property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the modification property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getModification().add(newItem);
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
        // The list stays null until first access, so an object with no Modification elements costs
        // no allocation.
        if (modification == null) {
            modification = new ArrayList<Modification>();
        }
        return this.modification;
    }

    /**
     * Returns true if the Modification property is set.
     * 
     */
    public boolean isSetModification() {
        // An empty list counts as unset, so no Modification elements are written for it.
        return ((this.modification != null) && (!this.modification.isEmpty()));
    }

    // Drops the list reference; lists obtained earlier are detached and no longer marshalled.
    public void unsetModification() {
        this.modification = null;
    }

}
