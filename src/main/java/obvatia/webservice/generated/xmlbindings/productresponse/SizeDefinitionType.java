package obvatia.webservice.generated.xmlbindings.productresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Provides size information and information about available sizes for
 * materials.
 * 
 * <p>
 * Java class for SizeDefinitionType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="SizeDefinitionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Code" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SizeTypeCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SizeTypeDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Width" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" nillable="false"/>
 *         &lt;element name="Length" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" nillable="false"/>
 *         &lt;element name="UsedForEmblem" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="UnfinishedLength" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="UnfinishedSizeCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" nillable="false"/>
 *         &lt;element name="LegacyCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" nillable="false"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SizeDefinitionType", propOrder = {
    "code",
    "description",
    "sizeTypeCode",
    "sizeTypeDescription",
    "width",
    "length",
    "usedForEmblem",
    "unfinishedLength",
    "unfinishedSizeCode",
    "legacyCode"
})
public class SizeDefinitionType {

    // Code is the only required element of this type; the Java setter still accepts null, and then
    // isSetCode reports false.
    @XmlElement(name = "Code", required = true)
    protected String code;
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "SizeTypeCode")
    protected String sizeTypeCode;
    @XmlElement(name = "SizeTypeDescription")
    protected String sizeTypeDescription;
    // Width and Length are kept as strings exactly as sent, so no numeric parsing or unit check
    // happens in this class.
    @XmlElement(name = "Width")
    protected String width;
    @XmlElement(name = "Length")
    protected String length;
    // The Boolean wrapper lets an absent element stay null, which is distinct from an explicit
    // false.
    @XmlElement(name = "UsedForEmblem")
    protected Boolean usedForEmblem;
    // Null means the UnfinishedLength element was absent; isUnfinishedLength returns that null, so
    // unboxing it into a boolean throws.
    @XmlElement(name = "UnfinishedLength")
    protected Boolean unfinishedLength;
    @XmlElement(name = "UnfinishedSizeCode")
    protected String unfinishedSizeCode;
    @XmlElement(name = "LegacyCode")
    protected String legacyCode;

    /**
     * Gets the value of the code property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Returns true if the Code property is set.
     * 
     */
    public boolean isSetCode() {
        // Set means non-null only; an empty string still counts as set.
        return (this.code != null);
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Returns true if the Description property is set.
     * 
     */
    public boolean isSetDescription() {
        return (this.description != null);
    }

    /**
     * Gets the value of the sizeTypeCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSizeTypeCode() {
        return sizeTypeCode;
    }

    /**
     * Sets the value of the sizeTypeCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSizeTypeCode(String value) {
        this.sizeTypeCode = value;
    }

    /**
     * Returns true if the SizeTypeCode property is set.
     * 
     */
    public boolean isSetSizeTypeCode() {
        return (this.sizeTypeCode != null);
    }

    /**
     * Gets the value of the sizeTypeDescription property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSizeTypeDescription() {
        return sizeTypeDescription;
    }

    /**
     * Sets the value of the sizeTypeDescription property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSizeTypeDescription(String value) {
        this.sizeTypeDescription = value;
    }

    /**
     * Returns true if the SizeTypeDescription property is set.
     * 
     */
    public boolean isSetSizeTypeDescription() {
        return (this.sizeTypeDescription != null);
    }

    /**
     * Gets the value of the width property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setWidth(String value) {
        this.width = value;
    }

    /**
     * Returns true if the Width property is set.
     * 
     */
    public boolean isSetWidth() {
        return (this.width != null);
    }

    /**
     * Gets the value of the length property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLength(String value) {
        this.length = value;
    }

    /**
     * Returns true if the Length property is set.
     * 
     */
    public boolean isSetLength() {
        return (this.length != null);
    }

    /**
     * Gets the value of the usedForEmblem property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isUsedForEmblem() {
        // May return null when the element was absent; check isSetUsedForEmblem before unboxing.
        return usedForEmblem;
    }

    /**
     * Sets the value of the usedForEmblem property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setUsedForEmblem(Boolean value) {
        this.usedForEmblem = value;
    }

    /**
     * Returns true if the UsedForEmblem property is set.
     * 
     */
    public boolean isSetUsedForEmblem() {
        return (this.usedForEmblem != null);
    }

    /**
     * Gets the value of the unfinishedLength property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isUnfinishedLength() {
        // Returns the wrapper directly, so a caller that unboxes must handle null first.
        return unfinishedLength;
    }

    /**
     * Sets the value of the unfinishedLength property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setUnfinishedLength(Boolean value) {
        this.unfinishedLength = value;
    }

    /**
     * Returns true if the UnfinishedLength property is set.
     * 
     */
    public boolean isSetUnfinishedLength() {
        return (this.unfinishedLength != null);
    }

    /**
     * Gets the value of the unfinishedSizeCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUnfinishedSizeCode() {
        return unfinishedSizeCode;
    }

    /**
     * Sets the value of the unfinishedSizeCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUnfinishedSizeCode(String value) {
        this.unfinishedSizeCode = value;
    }

    /**
     * Returns true if the UnfinishedSizeCode property is set.
     * 
     */
    public boolean isSetUnfinishedSizeCode() {
        // Like the other optional strings, null is the only state reported as unset.
        return (this.unfinishedSizeCode != null);
    }

    /**
     * Gets the value of the legacyCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLegacyCode() {
        return legacyCode;
    }

    /**
     * Sets the value of the legacyCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLegacyCode(String value) {
        this.legacyCode = value;
    }

    /**
     * Returns true if the LegacyCode property is set.
     * 
     */
    public boolean isSetLegacyCode() {
        return (this.legacyCode != null);
    }

}
