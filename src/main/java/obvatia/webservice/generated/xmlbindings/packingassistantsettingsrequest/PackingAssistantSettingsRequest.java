package obvatia.webservice.generated.xmlbindings.packingassistantsettingsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the marshalled order: PlantCode is always written before PDACode.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "plantCode",
    "pdaCode"
})
@XmlRootElement(name = "PackingAssistantSettingsRequest")
public class PackingAssistantSettingsRequest {

    // required only shapes the schema; JAXB does not reject a missing element on unmarshal, so the
    // field may still be null.
    @XmlElement(name = "PlantCode", required = true)
    protected String plantCode;
    @XmlElement(name = "PDACode", required = true)
    protected String pdaCode;

    /**
     * Gets the value of the plantCode property.
     *
     * @return possible object is {@link String }
     */
    public String getPlantCode() {
        return plantCode;
    }

    /**
     * Sets the value of the plantCode property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPlantCode(String value) {
        this.plantCode = value;
    }

    /**
     * Checks whether the plantCode property is set.
     */
    public boolean isSetPlantCode() {
        // Null means the element was never set; an empty string still counts as set.
        return (this.plantCode != null);
    }

    /**
     * Gets the value of the pdaCode property.
     *
     * @return possible object is {@link String }
     */
    public String getPDACode() {
        return pdaCode;
    }

    /**
     * Sets the value of the pdaCode property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPDACode(String value) {
        this.pdaCode = value;
    }

    /**
     * Checks whether the pdaCode property is set.
     */
    public boolean isSetPDACode() {
        return (this.pdaCode != null);
    }
}
