/*
 * Binds the PickingAssistantSettingsRequest root element, which sends a plant code and a PDA code
 * as child elements in that order.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "plantCode",
    "pdaCode"
})
@XmlRootElement(name = "PickingAssistantSettingsRequest")
public class PickingAssistantSettingsRequest {

    // Both elements are marked required in the schema, but the fields stay null until they are
    // set. isSetPlantCode and isSetPDACode report this with a null check, so run them before
    // marshalling if a complete request matters.
    @XmlElement(name = "PlantCode", required = true)
    protected String plantCode;
    @XmlElement(name = "PDACode", required = true)
    protected String pdaCode;


    public String getPlantCode() {
        return plantCode;
    }


    public void setPlantCode(String value) {
        this.plantCode = value;
    }


    public boolean isSetPlantCode() {
        return (this.plantCode!= null);
    }


    public String getPDACode() {
        return pdaCode;
    }


    public void setPDACode(String value) {
        this.pdaCode = value;
    }


    public boolean isSetPDACode() {
        return (this.pdaCode!= null);
    }

}
