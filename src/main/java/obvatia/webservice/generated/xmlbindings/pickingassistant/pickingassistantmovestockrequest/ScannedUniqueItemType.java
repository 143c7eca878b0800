package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One scanned item carries only its UID, written as a UID element in the request namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScannedUniqueItemType", propOrder = {
    "uid"
})
public class ScannedUniqueItemType {

    // A missing UID element leaves zero, which cannot be told from a UID of zero.
    @XmlElement(name = "UID")
    protected long uid;

    /**
     * Gets the value of the uid property.
     *
     */
    public long getUID() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     *
     */
    public void setUID(long value) {
        this.uid = value;
    }

    /**
     * Returns whether the uid property is set; always true for a primitive.
     *
     */
    public boolean isSetUID() {
        // Always true because a primitive has no absent state.
        return true;
    }

}
