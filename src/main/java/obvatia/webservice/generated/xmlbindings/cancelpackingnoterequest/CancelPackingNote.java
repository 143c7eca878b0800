package obvatia.webservice.generated.xmlbindings.cancelpackingnoterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CancelPackingNote complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <complexType name="CancelPackingNote">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="Packingnote_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         <element name="RestoreDeliveryVariations" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CancelPackingNote", propOrder = {
    "packingnoteID",
    "restoreDeliveryVariations"
})
public class CancelPackingNote {

    // A primitive long, so a missing Packingnote_ID reads as 0 and cannot be told apart from an
    // explicit 0.
    @XmlElement(name = "Packingnote_ID")
    protected long packingnoteID;
    // A primitive boolean, so a missing element reads as false and cannot be told apart from an
    // explicit false.
    @XmlElement(name = "RestoreDeliveryVariations")
    protected boolean restoreDeliveryVariations;

    /**
     * Gets the value of the packingnoteID property.
     *
     */
    public long getPackingnoteID() {
        // Returns 0 when the value was never set or the element was absent.
        return packingnoteID;
    }

    /**
     * Sets the value of the packingnoteID property.
     *
     */
    public void setPackingnoteID(long value) {
        this.packingnoteID = value;
    }

    /**
     * Gets if the packingnoteID property is set.
     *
     */
    public boolean isSetPackingnoteID() {
        // Always true because a primitive has no unset state; it does not reflect whether the
        // element was present.
        return true;
    }

    /**
     * Gets the value of the restoreDeliveryVariations property.
     *
     */
    public boolean isRestoreDeliveryVariations() {
        // Returns false when the value was never set or the element was absent.
        return restoreDeliveryVariations;
    }

    /**
     * Sets the value of the restoreDeliveryVariations property.
     *
     */
    public void setRestoreDeliveryVariations(boolean value) {
        this.restoreDeliveryVariations = value;
    }

    /**
     * Gets if the restoreDeliveryVariations property is set.
     *
     */
    public boolean isSetRestoreDeliveryVariations() {
        // Always true for the same reason as isSetPackingnoteID.
        return true;
    }

}
