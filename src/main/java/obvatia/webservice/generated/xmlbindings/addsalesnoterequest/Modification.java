package obvatia.webservice.generated.xmlbindings.addsalesnoterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A modification is identified by a group code and a code. Both are required by the schema, but
 * neither is checked for null here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Modification", propOrder = {
    "modificationGroupCode",
    "modificationCode"
})
public class Modification {

    @XmlElement(name = "ModificationGroupCode", required = true)
    protected String modificationGroupCode;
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

    public boolean isSetModificationGroupCode() {
        return (this.modificationGroupCode!= null);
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

    public boolean isSetModificationCode() {
        return (this.modificationCode!= null);
    }

}
