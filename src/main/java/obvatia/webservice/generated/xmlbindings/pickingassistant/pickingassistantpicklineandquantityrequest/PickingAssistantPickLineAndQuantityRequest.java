package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the protected fields directly, so the getters and setters below are not
 * consulted during marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mobileDeviceID",
    "pickListID",
    "pickedLine"
})
@XmlRootElement(name = "PickingAssistantPickLineAndQuantityRequest")
public class PickingAssistantPickLineAndQuantityRequest {

    // A primitive long always marshals, so a value never set goes out as 0.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "PickList_ID")
    protected long pickListID;
    @XmlElement(name = "PickedLine")
    protected PickingAssistantPickLineAndQuantityType pickedLine;
    /**
     * Gets the value of the mobileDeviceID property.
     */
    public long getMobileDeviceID() {
        return mobileDeviceID;
    }

    /**
     * Sets the value of the mobileDeviceID property.
     */
    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }

    /**
     * Returns true if mobileDeviceID is set.
     */
    public boolean isSetMobileDeviceID() {
        // Always true because a primitive long has no unset state, even when the value was never
        // assigned.
        return true;
    }

    /**
     * Gets the value of the pickListID property.
     */
    public long getPickListID() {
        return pickListID;
    }

    /**
     * Sets the value of the pickListID property.
     */
    public void setPickListID(long value) {
        this.pickListID = value;
    }

    /**
     * Returns true if pickListID is set.
     */
    public boolean isSetPickListID() {
        return true;
    }

    /**
     * Gets the value of the pickedLine property.
     */
    public PickingAssistantPickLineAndQuantityType getPickedLine() {
        return pickedLine;
    }

    /**
     * Sets the value of the pickedLine property.
     */
    public void setPickedLine(PickingAssistantPickLineAndQuantityType value) {
        // Null is allowed here, and the element is then omitted when marshalling.
        this.pickedLine = value;
    }

    /**
     * Returns true if pickedLine is set.
     */
    public boolean isSetPickedLine() {
        return (this.pickedLine!= null);
    }

}
