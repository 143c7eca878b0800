package obvatia.webservice.generated.xmlbindings.addwearerinventoryrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both codes are serialised in the order below, group code first.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Modification", propOrder = {
    "modificationGroupCode",
    "modificationCode"
})
public class Modification {

    // Required is not checked at runtime; a null code is simply left out of the output.
    @XmlElement(name = "ModificationGroupCode", required = true)
    protected String modificationGroupCode;
    // Both strings are stored as given, with no trimming or validation, so an empty string is
    // written as an empty element.
    @XmlElement(name = "ModificationCode", required = true)
    protected String modificationCode;

    /**
     * Gets the value of the modificationGroupCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModificationGroupCode() {
        return modificationGroupCode;
    }

    /**
     * Sets the value of the modificationGroupCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModificationGroupCode(String value) {
        this.modificationGroupCode = value;
    }

    /**
     * Gets a value indicating whether the modificationGroupCode property is set.
     * 
     * @return
     *     Returns true if the modificationGroupCode property is not null.
     *     Returns false if the modificationGroupCode property is null.
     */
    public boolean isSetModificationGroupCode() {
        // Only null counts as unset; an empty string still counts as set.
        return modificationGroupCode!= null;
    }

    /**
     * Gets the value of the modificationCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModificationCode() {
        return modificationCode;
    }

    /**
     * Sets the value of the modificationCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModificationCode(String value) {
        this.modificationCode = value;
    }

    /**
     * Gets a value indicating whether the modificationCode property is set.
     * 
     * @return
     *     Returns true if the modificationCode property is not null.
     *     Returns false if the modificationCode property is null.
     */
    public boolean isSetModificationCode() {
        // Same rule as for the group code: only null counts as unset.
        return modificationCode!= null;
    }

}
