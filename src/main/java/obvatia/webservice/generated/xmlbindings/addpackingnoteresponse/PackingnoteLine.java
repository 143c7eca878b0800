package obvatia.webservice.generated.xmlbindings.addpackingnoteresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One line of a packing note. The order of the two elements is fixed by propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingnoteLine", propOrder = {
    "packingnoteLineID",
    "packingsequence"
})
public class PackingnoteLine {

    // This is a primitive long, so a missing PackingnoteLine_ID unmarshals as 0. That cannot be
    // told apart from a real ID of 0, which is why the isSet method always returns true.
    @XmlElement(name = "PackingnoteLine_ID")
    protected long packingnoteLineID;
    // Required, but it may be null if the element is absent.
    @XmlElement(name = "Packingsequence", required = true)
    protected BigInteger packingsequence;

    /**
     * Gets the value of the packingnoteLineID property.
     * 
     */
    public long getPackingnoteLineID() {
        return packingnoteLineID;
    }

    /**
     * Sets the value of the packingnoteLineID property.
     * 
     */
    public void setPackingnoteLineID(long value) {
        this.packingnoteLineID = value;
    }

    /**
     * Always true, since the property is a primitive.
     */
    public boolean isSetPackingnoteLineID() {
        return true;
    }

    /**
     * Gets the value of the packingsequence property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPackingsequence() {
        return packingsequence;
    }

    /**
     * Sets the value of the packingsequence property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPackingsequence(BigInteger value) {
        this.packingsequence = value;
    }

    public boolean isSetPackingsequence() {
        return (this.packingsequence!= null);
    }

}
