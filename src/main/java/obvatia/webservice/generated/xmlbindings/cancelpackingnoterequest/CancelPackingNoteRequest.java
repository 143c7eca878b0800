package obvatia.webservice.generated.xmlbindings.cancelpackingnoterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="CancelPackingNote" type="{http://obvatia/webservice/generated/xmlbindings/CancelPackingNoteRequest}CancelPackingNote"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "cancelPackingNote"
})
@XmlRootElement(name = "CancelPackingNoteRequest")
public class CancelPackingNoteRequest {

    // The single required child; a null value is left out of the XML when marshalled rather than
    // rejected.
    @XmlElement(name = "CancelPackingNote", required = true)
    protected CancelPackingNote cancelPackingNote;

    /**
     * Gets the value of the cancelPackingNote property.
     *
     * @return
     *     possible object is
     *     {@link CancelPackingNote }
     *
     */
    public CancelPackingNote getCancelPackingNote() {
        // May be null if the element was absent or never set; check before reading its ID.
        return cancelPackingNote;
    }

    /**
     * Sets the value of the cancelPackingNote property.
     *
     * @param value
     *     allowed object is
     *     {@link CancelPackingNote }
     *
     */
    public void setCancelPackingNote(CancelPackingNote value) {
        // Stores the reference itself, so later changes to the passed object show up in this
        // request.
        this.cancelPackingNote = value;
    }

    /**
     * Gets if the cancelPackingNote property is set.
     *
     */
    public boolean isSetCancelPackingNote() {
        // Presence is judged only by non-null.
        return (this.cancelPackingNote!= null);
    }

}
