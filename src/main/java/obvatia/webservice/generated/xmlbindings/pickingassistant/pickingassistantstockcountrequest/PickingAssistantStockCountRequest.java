/*
 * Holds one stock-count request as an XML root element: the mobile device and stockroom location
 * as longs, followed by a CountedLines element that wraps the individual counted lines. JAXB binds
 * the fields directly in propOrder sequence. The long fields always report as set.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcountrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mobileDeviceID", "stockroomLocationID", "countedLines" })
@XmlRootElement(name = "PickingAssistantStockCountRequest")
public class PickingAssistantStockCountRequest {

    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "StockroomLocation_ID")
    protected long stockroomLocationID;
    @XmlElement(name = "CountedLines")
    protected PickingAssistantCountedLinesType countedLines;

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

    // Unlike the list getters, this creates no wrapper on demand and returns null until
    // setCountedLines is called. Callers must therefore set a PickingAssistantCountedLinesType
    // before adding lines to it.
    public PickingAssistantCountedLinesType getCountedLines() {
        return countedLines;
    }

    public void setCountedLines(PickingAssistantCountedLinesType value) {
        this.countedLines = value;
    }

    public boolean isSetCountedLines() {
        return (this.countedLines!= null);
    }
}
