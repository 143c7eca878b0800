/*
 * Binds the PickingAssistantCountLineRequest root element to two IDs, held as primitive longs and
 * written in the order given by propOrder.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlinerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "mobileDeviceID",
        "stockroomLocationID"
})
@XmlRootElement(name = "PickingAssistantCountLineRequest")
public class PickingAssistantCountLineRequest {

    // Primitive fields cannot be null, so a missing element leaves the value at 0 and the value is
    // always marshalled; a receiver cannot tell an omitted ID from a real 0.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "StockroomLocation_ID")
    protected long stockroomLocationID;


    public long getMobileDeviceID() {
        return mobileDeviceID;
    }


    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }


    // Always true because the field is primitive, so it cannot report whether the element was
    // present.
    public boolean isSetMobileDeviceID() {
        return true;
    }


    public long getStockroomLocationID() {
        return stockroomLocationID;
    }


    public void setStockroomLocationID(long value) {
        this.stockroomLocationID = value;
    }


    public boolean isSetStockroomLocationID() {
        return true;
    }


}
