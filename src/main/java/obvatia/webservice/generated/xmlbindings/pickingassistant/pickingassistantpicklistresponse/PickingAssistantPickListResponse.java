/*
 * Binds the PickingAssistantPickListResponse root element, which wraps at most one PickList child
 * that holds the pick-list attributes.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pickList"
})
@XmlRootElement(name = "PickingAssistantPickListResponse")
public class PickingAssistantPickListResponse {

    @XmlElement(name = "PickList")
    protected PickingAssistantPickListType pickList;


    public PickingAssistantPickListType getPickList() {
        return pickList;
    }


    public void setPickList(PickingAssistantPickListType value) {
        this.pickList = value;
    }


    // This is false when the response had no PickList element, and in that case getPickList
    // returns null, so test it before reading.
    public boolean isSetPickList() {
        return (this.pickList!= null);
    }

}
