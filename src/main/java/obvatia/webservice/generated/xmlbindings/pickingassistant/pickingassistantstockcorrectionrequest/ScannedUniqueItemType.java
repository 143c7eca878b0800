/*
 * Represents one scanned unique item in a stock-correction request, carrying its UID as a long.
 * isSetUID always returns true because a primitive cannot be missing, so an unset UID reads as 0.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcorrectionrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScannedUniqueItemType", propOrder = { "uid" })
public class ScannedUniqueItemType {

    @XmlElement(name = "UID")
    protected long uid;

    public long getUID() {
        return uid;
    }

    public void setUID(long value) {
        this.uid = value;
    }

    public boolean isSetUID() {
        return true;
    }
}
