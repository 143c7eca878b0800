package obvatia.webservice.generated.xmlbindings.addsalesnoterequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Emblem attached to a sales line. Fields are bound directly and serialized in this exact
 * propOrder, which must match the schema sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Emblem", propOrder = {
    "emblemProductCode",
    "emblemSizeCode",
    "attachmentBy",
    "qtyPerItem",
    "placementCode",
    "embroideryLettering",
    "embroideryLetteringLine1",
    "embroideryLetteringLine2",
    "embroideryLetteringLine3",
    "emblemSalesPrice"
})
public class Emblem {

    // EmblemProductCode, PlacementCode and EmbroideryLettering are required in the schema. JAXB
    // still allows them to be null, and marshalling does not reject a null required field by
    // default.
    @XmlElement(name = "EmblemProductCode", required = true)
    protected String emblemProductCode;
    @XmlElement(name = "EmblemSizeCode")
    protected String emblemSizeCode;
    // AttachmentBy is an unbounded optional integer. The values allowed for it are not defined
    // here.
    @XmlElement(name = "AttachmentBy")
    protected BigInteger attachmentBy;
    // This is a primitive int, so an absent QtyPerItem reads as 0. A value of 0 cannot show
    // whether the element was present, and isSetQtyPerItem always returns true.
    @XmlElement(name = "QtyPerItem")
    protected int qtyPerItem;
    @XmlElement(name = "PlacementCode", required = true)
    protected String placementCode;
    @XmlElement(name = "EmbroideryLettering", required = true)
    protected String embroideryLettering;
    // These three optional lettering lines are independent of EmbroideryLettering. Nothing here
    // keeps them consistent with each other.
    @XmlElement(name = "EmbroideryLetteringLine1")
    protected String embroideryLetteringLine1;
    @XmlElement(name = "EmbroideryLetteringLine2")
    protected String embroideryLetteringLine2;
    @XmlElement(name = "EmbroideryLetteringLine3")
    protected String embroideryLetteringLine3;
    // The price is a Double, so null means absent. Binary floating point can round decimal
    // amounts, for example 0.1 + 0.2 gives 0.30000000000000004.
    @XmlElement(name = "EmblemSalesPrice")
    protected Double emblemSalesPrice;

    /**
     * Gets the value of the emblemProductCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmblemProductCode() {
        return emblemProductCode;
    }

    /**
     * Sets the value of the emblemProductCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmblemProductCode(String value) {
        this.emblemProductCode = value;
    }

    public boolean isSetEmblemProductCode() {
        return (this.emblemProductCode!= null);
    }

    /**
     * Gets the value of the emblemSizeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmblemSizeCode() {
        return emblemSizeCode;
    }

    /**
     * Sets the value of the emblemSizeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmblemSizeCode(String value) {
        this.emblemSizeCode = value;
    }

    public boolean isSetEmblemSizeCode() {
        return (this.emblemSizeCode!= null);
    }

    /**
     * Gets the value of the attachmentBy property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getAttachmentBy() {
        return attachmentBy;
    }

    /**
     * Sets the value of the attachmentBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setAttachmentBy(BigInteger value) {
        this.attachmentBy = value;
    }

    public boolean isSetAttachmentBy() {
        return (this.attachmentBy!= null);
    }

    /**
     * Gets the value of the qtyPerItem property.
     * 
     */
    public int getQtyPerItem() {
        return qtyPerItem;
    }

    /**
     * Sets the value of the qtyPerItem property.
     * 
     */
    public void setQtyPerItem(int value) {
        this.qtyPerItem = value;
    }

    /**
     * Always true, since the property is a primitive.
     */
    public boolean isSetQtyPerItem() {
        return true;
    }

    /**
     * Gets the value of the placementCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlacementCode() {
        return placementCode;
    }

    /**
     * Sets the value of the placementCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlacementCode(String value) {
        this.placementCode = value;
    }

    public boolean isSetPlacementCode() {
        return (this.placementCode!= null);
    }

    /**
     * Gets the value of the embroideryLettering property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmbroideryLettering() {
        return embroideryLettering;
    }

    /**
     * Sets the value of the embroideryLettering property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmbroideryLettering(String value) {
        this.embroideryLettering = value;
    }

    public boolean isSetEmbroideryLettering() {
        return (this.embroideryLettering!= null);
    }

    /**
     * Gets the value of the embroideryLetteringLine1 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmbroideryLetteringLine1() {
        return embroideryLetteringLine1;
    }

    /**
     * Sets the value of the embroideryLetteringLine1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmbroideryLetteringLine1(String value) {
        this.embroideryLetteringLine1 = value;
    }

    public boolean isSetEmbroideryLetteringLine1() {
        return (this.embroideryLetteringLine1!= null);
    }

    /**
     * Gets the value of the embroideryLetteringLine2 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmbroideryLetteringLine2() {
        return embroideryLetteringLine2;
    }

    /**
     * Sets the value of the embroideryLetteringLine2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmbroideryLetteringLine2(String value) {
        this.embroideryLetteringLine2 = value;
    }

    public boolean isSetEmbroideryLetteringLine2() {
        return (this.embroideryLetteringLine2!= null);
    }

    /**
     * Gets the value of the embroideryLetteringLine3 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmbroideryLetteringLine3() {
        return embroideryLetteringLine3;
    }

    /**
     * Sets the value of the embroideryLetteringLine3 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmbroideryLetteringLine3(String value) {
        this.embroideryLetteringLine3 = value;
    }

    public boolean isSetEmbroideryLetteringLine3() {
        return (this.embroideryLetteringLine3!= null);
    }

    /**
     * Gets the value of the emblemSalesPrice property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getEmblemSalesPrice() {
        return emblemSalesPrice;
    }

    /**
     * Sets the value of the emblemSalesPrice property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setEmblemSalesPrice(Double value) {
        this.emblemSalesPrice = value;
    }

    public boolean isSetEmblemSalesPrice() {
        return (this.emblemSalesPrice!= null);
    }

}
