package obvatia.webservice.generated.xmlbindings.productsizechangerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Modification complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="Modification">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ModificationGroupCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ModificationCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Modification", propOrder = {
    "modificationGroupCode",
    "modificationCode"
})
public class Modification {

    // Both codes are required by the schema, but the setters do not enforce this; a null value is
    // simply omitted when marshalled.
    @XmlElement(name = "ModificationGroupCode", required = true)
    protected String modificationGroupCode;
    @XmlElement(name = "ModificationCode", required = true)
    protected String modificationCode;

    /**
     * Gets the value of the modificationGroupCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getModificationGroupCode() {
        return modificationGroupCode;
    }

    /**
     * Sets the value of the modificationGroupCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setModificationGroupCode(String value) {
        this.modificationGroupCode = value;
    }

    /**
     * Returns true if the ModificationGroupCode property is set.
     * 
     */
    public boolean isSetModificationGroupCode() {
        // Set means non-null; the empty string counts as set.
        return (this.modificationGroupCode != null);
    }

    /**
     * Gets the value of the modificationCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getModificationCode() {
        return modificationCode;
    }

    /**
     * Sets the value of the modificationCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setModificationCode(String value) {
        this.modificationCode = value;
    }

    /**
     * Returns true if the ModificationCode property is set.
     * 
     */
    public boolean isSetModificationCode() {
        return (this.modificationCode != null);
    }

}
