package obvatia.webservice.generated.xmlbindings.decreasewearerinventoryrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for WearerInventory complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType name="WearerInventory">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="ProductCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="SizeCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="MaxInventory" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="ChangesPerWeek" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         <element name="DateInactive" type="DateTimeStamp" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerInventory", propOrder = { "productCode", "sizeCode",
        "maxInventory", "changesPerWeek", "dateInactive" })
public class WearerInventory {

    // Product code, size code and max inventory are required by the schema but only null-checked
    // by isSet methods; empty strings count as set.
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    @XmlElement(name = "MaxInventory", required = true)
    protected BigInteger maxInventory;
    // Optional: a null here means the element is omitted, not that the count is zero.
    @XmlElement(name = "ChangesPerWeek")
    protected BigInteger changesPerWeek;
    // Optional nested timestamp; when present its own year, month and day are required.
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;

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
     * Gets the value of the maxInventory property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getMaxInventory() {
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
     * Gets the value of the dateInactive property.
     *
     * @return possible object is {@link DateTimeStamp }
     *
     */
    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    /**
     * Sets the value of the dateInactive property.
     *
     * @param value
     *            allowed object is {@link DateTimeStamp }
     *
     */
    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    /**
     * Returns if the productCode is set
     */
    public boolean isSetProductCode() {
        // Presence checks test only for null, so an empty string or zero still reports true.
        return productCode != null;
    }

    /**
     * Returns if the sizeCode is set
     */
    public boolean isSetSizeCode() {
        return sizeCode != null;
    }

    /**
     * Returns if the maxInventory is set
     */
    public boolean isSetMaxInventory() {
        return maxInventory != null;
    }

    /**
     * Returns if the changesPerWeek is set
     */
    public boolean isSetChangesPerWeek() {
        return changesPerWeek != null;
    }

    /**
     * Returns if the dateInactive is set
     */
    public boolean isSetDateInactive() {
        return dateInactive != null;
    }

}
