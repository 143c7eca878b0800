/*
 * Holds a stocked-items request as an XML root element that carries just a mobile device and a
 * stockroom location, both as longs, written in that order. JAXB binds the fields directly.
 * Because both fields are primitives, one that was never set reads as 0, and both isSet methods
 * always return true.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mobileDeviceID", "stockroomLocationID" })
@XmlRootElement(name = "PickingAssistantStockedItemsRequest")
public class PickingAssistantStockedItemsRequest {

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
