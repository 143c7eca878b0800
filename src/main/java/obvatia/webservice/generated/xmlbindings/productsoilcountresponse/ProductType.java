package obvatia.webservice.generated.xmlbindings.productsoilcountresponse;

import java.math.BigInteger;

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
 *         &lt;element name="PlpdID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="PlpcID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="productID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="ProdCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TypeOfMerchandise" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="ProdDesc" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SizeDesc" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="FinMethodID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="DelEvenExchange" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="DeeDeliverySchemeID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="PSTheoreticalWeight" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="PTheoreticalWeight" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="WPColor" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CountSeq" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="DelPointID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="SizeCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SizeID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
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
    "plpdID",
    "plpcID",
    "productID",
    "prodCode",
    "typeOfMerchandise",
    "prodDesc",
    "sizeDesc",
    "finMethodID",
    "delEvenExchange",
    "deeDeliverySchemeID",
    "psTheoreticalWeight",
    "pTheoreticalWeight",
    "wpColor",
    "countSeq",
    "delPointID",
    "sizeCode",
    "sizeID"
})
public class ProductType {

    // Required long, so 0 is sent when not assigned.
    @XmlElement(name = "PlpdID")
    protected long plpdID;
    // Required long, so 0 is sent when not assigned.
    @XmlElement(name = "PlpcID")
    protected long plpcID;
    // No annotation, so the element name defaults to the field name productID, which matches the
    // lowercase schema name; renaming the field would change the XML name.
    protected long productID;
    // Required string, left null until set, and then left out of the output.
    @XmlElement(name = "ProdCode", required = true)
    protected String prodCode;
    // xs:integer has no size limit, so it is held as BigInteger rather than long.
    @XmlElement(name = "TypeOfMerchandise", required = true)
    protected BigInteger typeOfMerchandise;
    // Optional, so null means the element is absent.
    @XmlElement(name = "ProdDesc")
    protected String prodDesc;
    // Optional, so null means the element is absent.
    @XmlElement(name = "SizeDesc")
    protected String sizeDesc;
    // The wrapper Long lets an absent optional value stay null instead of becoming 0.
    @XmlElement(name = "FinMethodID")
    protected Long finMethodID;
    // Optional unbounded integer, held as BigInteger, and null when absent.
    @XmlElement(name = "DelEvenExchange")
    protected BigInteger delEvenExchange;
    // The wrapper Long makes absence distinct from 0.
    @XmlElement(name = "DeeDeliverySchemeID")
    protected Long deeDeliverySchemeID;
    // The field name starts with a lowercase prefix, while accessors use PSTheoreticalWeight; the
    // element name is fixed by the annotation.
    @XmlElement(name = "PSTheoreticalWeight")
    protected Double psTheoreticalWeight;
    // The wrapper Double keeps absent values null instead of 0.0.
    @XmlElement(name = "PTheoreticalWeight")
    protected Double pTheoreticalWeight;
    // Optional string, null when absent.
    @XmlElement(name = "WPColor")
    protected String wpColor;
    // Required unbounded integer, null until set, and checked only in isSetCountSeq.
    @XmlElement(name = "CountSeq", required = true)
    protected BigInteger countSeq;
    // Required long, so 0 is sent when not assigned.
    @XmlElement(name = "DelPointID")
    protected long delPointID;
    // Optional string, null when absent.
    @XmlElement(name = "SizeCode")
    protected String sizeCode;
    // The last element in propOrder; the wrapper Long keeps it null when absent.
    @XmlElement(name = "SizeID")
    protected Long sizeID;

    /**
     * Gets the value of the plpdID property.
     * 
     */
    public long getPlpdID() {
        // Returns 0 if never assigned.
        return plpdID;
    }

    /**
     * Sets the value of the plpdID property.
     * 
     */
    public void setPlpdID(long value) {
        // Any long is accepted.
        this.plpdID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetPlpdID() {
        //xjr: always set element simple type
        return true;
    }

    /**
     * Gets the value of the plpcID property.
     * 
     */
    public long getPlpcID() {
        // Returns 0 if never assigned.
        return plpcID;
    }

    /**
     * Sets the value of the plpcID property.
     * 
     */
    public void setPlpcID(long value) {
        // Any long is accepted.
        this.plpcID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetPlpcID() {
        //xjr: always set element simple type
        return true;
    }

    /**
     * Gets the value of the productID property.
     * 
     */
    public long getProductID() {
        // Returns 0 if never assigned.
        return productID;
    }

    /**
     * Sets the value of the productID property.
     * 
     */
    public void setProductID(long value) {
        // Any long is accepted.
        this.productID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetProductID() {
        //xjr: always set element simple type
        return true;
    }

    /**
     * Gets the value of the prodCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProdCode() {
        // May be null although the schema requires it.
        return prodCode;
    }

    /**
     * Sets the value of the prodCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProdCode(String value) {
        // Null leaves the element out of the output.
        this.prodCode = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetProdCode() {
        // An empty string counts as set; only null counts as unset.
        return (this.prodCode!= null);
    }

    /**
     * Gets the value of the typeOfMerchandise property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getTypeOfMerchandise() {
        // May be null on a new instance.
        return typeOfMerchandise;
    }

    /**
     * Sets the value of the typeOfMerchandise property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setTypeOfMerchandise(BigInteger value) {
        // Accepts any size or sign, with no check against the schema.
        this.typeOfMerchandise = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetTypeOfMerchandise() {
        // Only null counts as unset.
        return (this.typeOfMerchandise!= null);
    }

    /**
     * Gets the value of the prodDesc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProdDesc() {
        // Null when the optional element was absent.
        return prodDesc;
    }

    /**
     * Sets the value of the prodDesc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProdDesc(String value) {
        // Null removes the element from the output.
        this.prodDesc = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetProdDesc() {
        // An empty string still counts as set.
        return (this.prodDesc!= null);
    }

    /**
     * Gets the value of the sizeDesc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSizeDesc() {
        // Null when the optional element was absent.
        return sizeDesc;
    }

    /**
     * Sets the value of the sizeDesc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSizeDesc(String value) {
        // Null removes the element from the output.
        this.sizeDesc = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetSizeDesc() {
        // An empty string still counts as set.
        return (this.sizeDesc!= null);
    }

    /**
     * Gets the value of the finMethodID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getFinMethodID() {
        // Callers must check for null before unboxing, or they get a NullPointerException.
        return finMethodID;
    }

    /**
     * Sets the value of the finMethodID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setFinMethodID(Long value) {
        // Null removes the element from the output.
        this.finMethodID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetFinMethodID() {
        // A value of 0 still counts as set.
        return (this.finMethodID!= null);
    }

    /**
     * Gets the value of the delEvenExchange property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDelEvenExchange() {
        // Null when the element was absent.
        return delEvenExchange;
    }

    /**
     * Sets the value of the delEvenExchange property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDelEvenExchange(BigInteger value) {
        // Null removes the element from the output.
        this.delEvenExchange = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetDelEvenExchange() {
        // Only null counts as unset.
        return (this.delEvenExchange!= null);
    }

    /**
     * Gets the value of the deeDeliverySchemeID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getDeeDeliverySchemeID() {
        // Check for null before unboxing.
        return deeDeliverySchemeID;
    }

    /**
     * Sets the value of the deeDeliverySchemeID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setDeeDeliverySchemeID(Long value) {
        // Null removes the element from the output.
        this.deeDeliverySchemeID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetDeeDeliverySchemeID() {
        // A value of 0 still counts as set.
        return (this.deeDeliverySchemeID!= null);
    }

    /**
     * Gets the value of the psTheoreticalWeight property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getPSTheoreticalWeight() {
        // Check for null before unboxing to double.
        return psTheoreticalWeight;
    }

    /**
     * Sets the value of the psTheoreticalWeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setPSTheoreticalWeight(Double value) {
        // Null removes the element from the output.
        this.psTheoreticalWeight = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetPSTheoreticalWeight() {
        // A value of 0.0 or NaN still counts as set.
        return (this.psTheoreticalWeight!= null);
    }

    /**
     * Gets the value of the pTheoreticalWeight property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getPTheoreticalWeight() {
        // Check for null before unboxing to double.
        return pTheoreticalWeight;
    }

    /**
     * Sets the value of the pTheoreticalWeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setPTheoreticalWeight(Double value) {
        // Null removes the element from the output.
        this.pTheoreticalWeight = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetPTheoreticalWeight() {
        // A value of 0.0 still counts as set.
        return (this.pTheoreticalWeight!= null);
    }

    /**
     * Gets the value of the wpColor property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWPColor() {
        // Null when the element was absent.
        return wpColor;
    }

    /**
     * Sets the value of the wpColor property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWPColor(String value) {
        // Null removes the element from the output.
        this.wpColor = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetWPColor() {
        // An empty string still counts as set.
        return (this.wpColor!= null);
    }

    /**
     * Gets the value of the countSeq property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCountSeq() {
        // May be null although the schema requires it.
        return countSeq;
    }

    /**
     * Sets the value of the countSeq property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCountSeq(BigInteger value) {
        // Null leaves out an element the schema requires.
        this.countSeq = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetCountSeq() {
        // Only null counts as unset.
        return (this.countSeq!= null);
    }

    /**
     * Gets the value of the delPointID property.
     * 
     */
    public long getDelPointID() {
        // Returns 0 if never assigned.
        return delPointID;
    }

    /**
     * Sets the value of the delPointID property.
     * 
     */
    public void setDelPointID(long value) {
        // Any long is accepted.
        this.delPointID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetDelPointID() {
        //xjr: always set element simple type
        return true;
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
        // Null when the element was absent.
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
        // Null removes the element from the output.
        this.sizeCode = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetSizeCode() {
        // An empty string still counts as set.
        return (this.sizeCode!= null);
    }

    /**
     * Gets the value of the sizeID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getSizeID() {
        // Check for null before unboxing.
        return sizeID;
    }

    /**
     * Sets the value of the sizeID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setSizeID(Long value) {
        // Null removes the element from the output.
        this.sizeID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetSizeID() {
        // A value of 0 still counts as set.
        return (this.sizeID!= null);
    }

}
