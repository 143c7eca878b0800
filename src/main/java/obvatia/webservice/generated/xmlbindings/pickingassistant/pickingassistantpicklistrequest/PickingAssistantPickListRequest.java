/*
 * Binds the PickingAssistantPickListRequest root element, which carries a device ID, a stockroom
 * ID and an area code as child elements written in that fixed order. Field access lets JAXB read
 * and write the fields directly, so the getters and setters serve only application code.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mobileDeviceID",
    "stockroomID",
    "areaCode"
})
@XmlRootElement(name = "PickingAssistantPickListRequest")
public class PickingAssistantPickListRequest {

    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "Stockroom_ID")
    protected long stockroomID;
    @XmlElement(name = "AreaCode")
    protected String areaCode;


    public long getMobileDeviceID() {
        return mobileDeviceID;
    }


    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }


    // This always returns true because a primitive long cannot be absent; an unset or missing
    // value simply reads as 0. isSetStockroomID behaves the same way.
    public boolean isSetMobileDeviceID() {
        return true;
    }


    public long getStockroomID() {
        return stockroomID;
    }


    public void setStockroomID(long value) {
        this.stockroomID = value;
    }


    public boolean isSetStockroomID() {
        return true;
    }


    public String getAreaCode() {
        return areaCode;
    }


    public void setAreaCode(String value) {
        this.areaCode = value;
    }


    // The area code is the only field here whose absence can be detected, through a null check.
    public boolean isSetAreaCode() {
        return (this.areaCode!= null);
    }

}
