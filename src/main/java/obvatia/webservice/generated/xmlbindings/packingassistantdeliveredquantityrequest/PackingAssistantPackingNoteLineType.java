package obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * This type differs from the one in the count-response package even though both share a name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteLineType", propOrder = {
    "packingNoteLineID",
    "delivered"
})
public class PackingAssistantPackingNoteLineType {

    @XmlElement(name = "PackingNoteLine_ID")
    protected long packingNoteLineID;
    // unsignedInt values go up to 4294967295, so they are held in a long; a missing Delivered
    // element reads as 0.
    @XmlElement(name = "Delivered")
    @XmlSchemaType(name = "unsignedInt")
    protected long delivered;

    /**
     * Gets the value of the packingNoteLineID property.
     * 
     */
    public long getPackingNoteLineID() {
        return packingNoteLineID;
    }

    /**
     * Sets the value of the packingNoteLineID property.
     * 
     */
    public void setPackingNoteLineID(long value) {
        this.packingNoteLineID = value;
    }

    /**
     * Checks whether the packingNoteLineID property is set.
     * 
     */
    public boolean isSetPackingNoteLineID() {
        return true;
    }

    /**
     * Gets the value of the delivered property.
     * 
     */
    public long getDelivered() {
        return delivered;
    }

    /**
     * Sets the value of the delivered property.
     * 
     */
    public void setDelivered(long value) {
        this.delivered = value;
    }

    /**
     * Checks whether the delivered property is set.
     * 
     */
    public boolean isSetDelivered() {
        return true;
    }

}
