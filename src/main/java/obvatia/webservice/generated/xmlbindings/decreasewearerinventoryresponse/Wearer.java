package obvatia.webservice.generated.xmlbindings.decreasewearerinventoryresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Wearer complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType name="Wearer">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="WearerrNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         <element name="Wearer_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Wearer", propOrder = { "wearerrNumber", "wearerID" })
public class Wearer {

    // The doubled r is part of the element name on the wire; correcting the spelling here would
    // stop this field from matching incoming documents.
    @XmlElement(name = "WearerrNumber")
    protected long wearerrNumber;
    // Both values are primitive longs, so a missing element reads as 0 rather than null.
    @XmlElement(name = "Wearer_ID")
    protected long wearerID;

    /**
     * Gets the value of the wearerrNumber property.
     *
     */
    public long getWearerrNumber() {
        return wearerrNumber;
    }

    /**
     * Sets the value of the wearerrNumber property.
     *
     */
    public void setWearerrNumber(long value) {
        this.wearerrNumber = value;
    }

    /**
     * Gets the value of the wearerID property.
     *
     */
    public long getWearerID() {
        return wearerID;
    }

    /**
     * Sets the value of the wearerID property.
     *
     */
    public void setWearerID(long value) {
        this.wearerID = value;
    }

    /**
     * Returns if the wearerrNumber is set
     */
    public boolean isSetWearerrNumber() {
        // Always true since primitives cannot be unset; a missing element cannot be detected this
        // way.
        return true;
    }

    /**
     * Returns if the wearerID is set
     */
    public boolean isSetWearerID() {
        return true;
    }

}
