/*
 * Holds one stock-correction request as an XML root element: a mobile device, a stockroom location
 * and a stock reservation per grade, each a long, plus the list of scanned unique items. JAXB
 * reads and writes the fields directly and emits the elements in the propOrder sequence. Callers
 * fill the object through the setters and through the list getter.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcorrectionrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mobileDeviceID", "stockroomLocationID", "stockReservationPerGradeID", "scannedUniqueItems" })
@XmlRootElement(name = "PickingAssistantStockCorrectionRequest")
public class PickingAssistantStockCorrectionRequest {

    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "StockroomLocation_ID")
    protected long stockroomLocationID;
    @XmlElement(name = "StockReservationPerGrade_ID")
    protected long stockReservationPerGradeID;
    @XmlElement(name = "ScannedUniqueItems")
    protected List<ScannedUniqueItemType> scannedUniqueItems;

    public long getMobileDeviceID() {
        return mobileDeviceID;
    }

    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }

    // A primitive long can never be absent, so this always returns true; a value that was never
    // set reads as 0.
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

    public long getStockReservationPerGradeID() {
        return stockReservationPerGradeID;
    }

    public void setStockReservationPerGradeID(long value) {
        this.stockReservationPerGradeID = value;
    }

    public boolean isSetStockReservationPerGradeID() {
        return true;
    }

    // Creates the list on the first call and returns the live list itself, so callers add items
    // through it; there is no setter for it.
    public List<ScannedUniqueItemType> getScannedUniqueItems() {
        if (scannedUniqueItems == null) {
            scannedUniqueItems = new ArrayList<ScannedUniqueItemType>();
        }
        return this.scannedUniqueItems;
    }

    // Returns false both when the list is null and when it is empty. For example, after
    // unsetScannedUniqueItems followed by a get, the list exists but this still returns false
    // until an item is added.
    public boolean isSetScannedUniqueItems() {
        return ((this.scannedUniqueItems!= null)&&(!this.scannedUniqueItems.isEmpty()));
    }

    public void unsetScannedUniqueItems() {
        this.scannedUniqueItems = null;
    }
}
