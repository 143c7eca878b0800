package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes marshalled order as Settings, Plant, ContainerIDCodeRange, PlantDepartments;
 * reordering here changes the XML output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "settings",
    "plant",
    "containerIDCodeRange",
    "plantDepartments"
})
@XmlRootElement(name = "PackingAssistantSettingsResponse")
public class PackingAssistantSettingsResponse {

    // None of the four children is required, so each may be null after unmarshalling a partial
    // response.
    @XmlElement(name = "Settings")
    protected PackingAssistantSettingsType settings;
    @XmlElement(name = "Plant")
    protected PlantType plant;
    @XmlElement(name = "ContainerIDCodeRange")
    protected ContainerIDCodeRangeType containerIDCodeRange;
    @XmlElement(name = "PlantDepartments")
    protected PlantDepartmentType plantDepartments;

    /**
     * Gets the value of the settings property.
     *
     * @return possible object is {@link PackingAssistantSettingsType }
     */
    public PackingAssistantSettingsType getSettings() {
        return settings;
    }

    /**
     * Sets the value of the settings property.
     *
     * @param value allowed object is {@link PackingAssistantSettingsType }
     */
    public void setSettings(PackingAssistantSettingsType value) {
        this.settings = value;
    }

    /**
     * Checks whether the settings property is set.
     */
    public boolean isSetSettings() {
        // Null-based checks work here because every child is an object reference.
        return (this.settings != null);
    }

    /**
     * Gets the value of the plant property.
     *
     * @return possible object is {@link PlantType }
     */
    public PlantType getPlant() {
        return plant;
    }

    /**
     * Sets the value of the plant property.
     *
     * @param value allowed object is {@link PlantType }
     */
    public void setPlant(PlantType value) {
        this.plant = value;
    }

    /**
     * Checks whether the plant property is set.
     */
    public boolean isSetPlant() {
        return (this.plant != null);
    }

    /**
     * Gets the value of the containerIDCodeRange property.
     *
     * @return possible object is {@link ContainerIDCodeRangeType }
     */
    public ContainerIDCodeRangeType getContainerIDCodeRange() {
        return containerIDCodeRange;
    }

    /**
     * Sets the value of the containerIDCodeRange property.
     *
     * @param value allowed object is {@link ContainerIDCodeRangeType }
     */
    public void setContainerIDCodeRange(ContainerIDCodeRangeType value) {
        this.containerIDCodeRange = value;
    }

    /**
     * Checks whether the containerIDCodeRange property is set.
     */
    public boolean isSetContainerIDCodeRange() {
        // A set range can still hold no CIDR rows; check isSetCIDR() on it as well.
        return (this.containerIDCodeRange != null);
    }

    /**
     * Gets the value of the plantDepartments property.
     *
     * @return possible object is {@link PlantDepartmentType }
     */
    public PlantDepartmentType getPlantDepartments() {
        return plantDepartments;
    }

    /**
     * Sets the value of the plantDepartments property.
     *
     * @param value allowed object is {@link PlantDepartmentType }
     */
    public void setPlantDepartments(PlantDepartmentType value) {
        this.plantDepartments = value;
    }

    /**
     * Checks whether the plantDepartments property is set.
     */
    public boolean isSetPlantDepartments() {
        return (this.plantDepartments != null);
    }
}
