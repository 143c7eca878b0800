/*
 * Binds one WearerInventory item under a WearerEmployment. It holds product, size and finishing
 * codes, active and inactive DateTimeStamp dates, count limits as BigInteger, optional descriptive
 * strings and a list of Modification entries. Every field is an object type, so each isSet method
 * is a plain null check, except the modification list, where an empty list also counts as unset.
 * Values arrive through setters or JAXB field access, and the list is filled through its getter.
 */
package obvatia.webservice.generated.xmlbindings.addwearerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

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

    // The first three codes are required by the mapping but stay null until set, and nothing in
    // this class checks them.
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    @XmlElement(name = "FinishingMethodCode", required = true)
    protected String finishingMethodCode;
    @XmlElement(name = "DateActive", required = true)
    protected DateTimeStamp dateActive;
    // Unlike the Wearer's inactive date, which is optional, this inactive date is marked required.
    @XmlElement(name = "DateInactive", required = true)
    protected DateTimeStamp dateInactive;
    @XmlElement(name = "EmblemTemplate")
    protected String emblemTemplate;
    @XmlElement(name = "SpecialGrade")
    protected String specialGrade;
    // A required count. BigInteger sets no upper bound, and null means the element was never
    // supplied.
    @XmlElement(name = "MaxInventory", required = true)
    protected BigInteger maxInventory;
    @XmlElement(name = "ChangesPerWeek")
    protected BigInteger changesPerWeek;
    @XmlElement(name = "SeasonCode")
    protected String seasonCode;
    @XmlElement(name = "Remark")
    protected String remark;
    @XmlElement(name = "DispenseCredit")
    protected BigInteger dispenseCredit;
    // A repeated element: each Modification read is appended in document order.
    @XmlElement(name = "Modification")
    protected List<Modification> modification;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String value) {
        this.productCode = value;
    }

    // Tests only for null, so an empty code string is reported as set.
    public boolean isSetProductCode() {
        return (this.productCode != null);
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String value) {
        this.sizeCode = value;
    }

    public boolean isSetSizeCode() {
        return (this.sizeCode != null);
    }

    public String getFinishingMethodCode() {
        return finishingMethodCode;
    }

    public void setFinishingMethodCode(String value) {
        this.finishingMethodCode = value;
    }

    public boolean isSetFinishingMethodCode() {
        return (this.finishingMethodCode != null);
    }

    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    public boolean isSetDateActive() {
        return (this.dateActive != null);
    }

    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    public boolean isSetDateInactive() {
        return (this.dateInactive != null);
    }

    public String getEmblemTemplate() {
        return emblemTemplate;
    }

    public void setEmblemTemplate(String value) {
        this.emblemTemplate = value;
    }

    public boolean isSetEmblemTemplate() {
        return (this.emblemTemplate != null);
    }

    public String getSpecialGrade() {
        return specialGrade;
    }

    public void setSpecialGrade(String value) {
        this.specialGrade = value;
    }

    public boolean isSetSpecialGrade() {
        return (this.specialGrade != null);
    }

    public BigInteger getMaxInventory() {
        return maxInventory;
    }

    public void setMaxInventory(BigInteger value) {
        this.maxInventory = value;
    }

    // Null here means the required MaxInventory element was never provided.
    public boolean isSetMaxInventory() {
        return (this.maxInventory != null);
    }

    public BigInteger getChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(BigInteger value) {
        this.changesPerWeek = value;
    }

    public boolean isSetChangesPerWeek() {
        return (this.changesPerWeek != null);
    }

    public String getSeasonCode() {
        return seasonCode;
    }

    public void setSeasonCode(String value) {
        this.seasonCode = value;
    }

    public boolean isSetSeasonCode() {
        return (this.seasonCode != null);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public boolean isSetRemark() {
        return (this.remark != null);
    }

    public BigInteger getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(BigInteger value) {
        this.dispenseCredit = value;
    }

    public boolean isSetDispenseCredit() {
        return (this.dispenseCredit != null);
    }

    // Creates the list on first access and returns it live, so additions change this object
    // directly.
    public List<Modification> getModification() {
        if (modification == null) {
            modification = new ArrayList<Modification>();
        }
        return this.modification;
    }

    // Example: for a fresh object whose getter was called once, the list is empty, so this returns
    // false until one Modification is added.
    public boolean isSetModification() {
        return ((this.modification != null) && (!this.modification.isEmpty()));
    }

    // Detaches the current list. References obtained earlier keep their contents but no longer
    // feed this object.
    public void unsetModification() {
        this.modification = null;
    }

}
