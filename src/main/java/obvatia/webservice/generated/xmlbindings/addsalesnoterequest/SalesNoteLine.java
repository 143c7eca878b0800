/*
 * Models one line item of a sales note for JAXB, bound field by field in the propOrder sequence.
 * Most values are nullable objects, each paired with an isSet check that is true when non-null,
 * and a null value leaves its element out. The two nested lists, modifications and emblems, have
 * no setters. Their getters create them lazily and return the live list for callers to fill, and
 * their unset methods reset them to null.
 */
package obvatia.webservice.generated.xmlbindings.addsalesnoterequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SalesNoteLine", propOrder = {
  "productCode",
  "sizeCode",
  "finishingMethodCode",
  "gradeCode",
  "modifications",
  "codeUniquely",
  "quantity",
  "salesPrice",
  "discountPercentage",
  "instructions",
  "salesEmployee",
  "emblemTemplateCode",
  "emblems"
})
public class SalesNoteLine {

    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    @XmlElement(name = "FinishingMethodCode", required = true)
    protected String finishingMethodCode;
    @XmlElement(name = "GradeCode")
    protected String gradeCode;
    // Marked required yet stored like any other list: an empty or null list is still accepted
    // here, and isSetModifications reports false for both.
    @XmlElement(name = "Modifications", required = true)
    protected List<Modification> modifications;
    @XmlElement(name = "CodeUniquely", required = true)
    protected String codeUniquely;
    // Integer wrapper, so an unspecified quantity stays null and is distinguishable from 0, unlike
    // the primitive long fields in SalesNote.
    @XmlElement(name = "Quantity")
    protected Integer quantity;
    // The price is a binary Double while the discount below is a decimal BigDecimal, so a value
    // such as 0.1 is exact only in the discount.
    @XmlElement(name = "SalesPrice")
    protected Double salesPrice;
    @XmlElement(name = "DiscountPercentage")
    protected BigDecimal discountPercentage;
    @XmlElement(name = "Instructions")
    protected String instructions;
    @XmlElement(name = "SalesEmployee")
    protected Long salesEmployee;
    @XmlElement(name = "EmblemTemplateCode")
    protected String emblemTemplateCode;
    @XmlElement(name = "Emblems")
    protected List<Emblem> emblems;

    public String getProductCode() {
        return productCode;
    }


    public void setProductCode(String value) {
        this.productCode = value;
    }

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

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String value) {
        this.gradeCode = value;
    }

    public boolean isSetGradeCode() {
        return (this.gradeCode != null);
    }

    // Lazily creates the list, so the result is never null. Modifications are added through the
    // returned reference; for example, getModifications().add(m) on a fresh line leaves size 1 and
    // isSetModifications true.
    public List<Modification> getModifications() {
        if (modifications == null) {
            modifications = new ArrayList<Modification>();
        }
        return this.modifications;
    }

    public boolean isSetModifications() {
        return ((this.modifications != null) && (!this.modifications.isEmpty()));
    }

    // After this, isSetModifications is false and the next getModifications call builds a new
    // empty list; references taken earlier are detached.
    public void unsetModifications() {
        this.modifications = null;
    }

    public String getCodeUniquely() {
        return codeUniquely;
    }

    public void setCodeUniquely(String value) {
        this.codeUniquely = value;
    }

    public boolean isSetCodeUniquely() {
        return (this.codeUniquely != null);
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer value) {
        this.quantity = value;
    }

    public boolean isSetQuantity() {
        return (this.quantity != null);
    }

    public Double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(Double value) {
        this.salesPrice = value;
    }

    public boolean isSetSalesPrice() {
        return (this.salesPrice != null);
    }

    public BigDecimal getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(BigDecimal value) {
        this.discountPercentage = value;
    }

    public boolean isSetDiscountPercentage() {
        return (this.discountPercentage != null);
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String value) {
        this.instructions = value;
    }

    public boolean isSetInstructions() {
        return (this.instructions != null);
    }

    public Long getSalesEmployee() {
        return salesEmployee;
    }

    public void setSalesEmployee(Long value) {
        this.salesEmployee = value;
    }

    public boolean isSetSalesEmployee() {
        return (this.salesEmployee != null);
    }

    public String getEmblemTemplateCode() {
        return emblemTemplateCode;
    }

    public void setEmblemTemplateCode(String value) {
        this.emblemTemplateCode = value;
    }

    public boolean isSetEmblemTemplateCode() {
        return (this.emblemTemplateCode != null);
    }

    // Same lazy pattern as getModifications: it never returns null, and additions go straight into
    // the line's own list.
    public List<Emblem> getEmblems() {
        if (emblems == null) {
            emblems = new ArrayList<Emblem>();
        }
        return this.emblems;
    }

    // An empty emblem list counts as unset, so a caller cannot tell a list created by the getter
    // and left empty from one never touched.
    public boolean isSetEmblems() {
        return ((this.emblems != null) && (!this.emblems.isEmpty()));
    }

    // Resets to null, so the line carries no Emblems list until getEmblems is called again.
    public void unsetEmblems() {
        this.emblems = null;
    }

}
