package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Every type and nested row type in the settings response needs a method here so a package-level
 * JAXB context can bind it.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PlantDepartmentType }
     */
    public PlantDepartmentType createPlantDepartmentType() {
        return new PlantDepartmentType();
    }

    /**
     * Create an instance of {@link ContainerIDCodeRangeType }
     */
    public ContainerIDCodeRangeType createContainerIDCodeRangeType() {
        return new ContainerIDCodeRangeType();
    }

    /**
     * Create an instance of {@link PackingAssistantSettingsResponse }
     */
    public PackingAssistantSettingsResponse createPackingAssistantSettingsResponse() {
        return new PackingAssistantSettingsResponse();
    }

    /**
     * Create an instance of {@link PackingAssistantSettingsType }
     */
    public PackingAssistantSettingsType createPackingAssistantSettingsType() {
        return new PackingAssistantSettingsType();
    }

    /**
     * Create an instance of {@link PlantType }
     */
    public PlantType createPlantType() {
        return new PlantType();
    }

    /**
     * Create an instance of {@link PlantDepartmentType.PD }
     */
    public PlantDepartmentType.PD createPlantDepartmentTypePD() {
        // Nested row types are registered alongside their wrappers so lists of them can be
        // unmarshalled.
        return new PlantDepartmentType.PD();
    }

    /**
     * Create an instance of {@link ContainerIDCodeRangeType.CIDR }
     */
    public ContainerIDCodeRangeType.CIDR createContainerIDCodeRangeTypeCIDR() {
        return new ContainerIDCodeRangeType.CIDR();
    }
}
