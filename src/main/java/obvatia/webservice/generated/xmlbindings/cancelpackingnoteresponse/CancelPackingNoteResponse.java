package obvatia.webservice.generated.xmlbindings.cancelpackingnoteresponse;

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
 *         <element name="StatusPackingNote" type="{http://obvatia/webservice/generated/xmlbindings/CancelPackingNoteResponse}StatusPackingNote"/>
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
    "statusPackingNote"
})
@XmlRootElement(name = "CancelPackingNoteResponse")
public class CancelPackingNoteResponse {

    // Required by the schema, but it may still be null after binding or construction.
    @XmlElement(name = "StatusPackingNote", required = true)
    protected StatusPackingNote statusPackingNote;

    /**
     * Gets the value of the statusPackingNote property.
     *
     * @return
     *     possible object is
     *     {@link StatusPackingNote }
     *
     */
    public StatusPackingNote getStatusPackingNote() {
        // May be null; check before reading the status code.
        return statusPackingNote;
    }

    /**
     * Sets the value of the statusPackingNote property.
     *
     * @param value
     *     allowed object is
     *     {@link StatusPackingNote }
     *
     */
    public void setStatusPackingNote(StatusPackingNote value) {
        // Stores the reference itself, so later changes to the passed object show up in this
        // response.
        this.statusPackingNote = value;
    }

    /**
     * Gets if the statusPackingNote property is set.
     *
     */
    public boolean isSetStatusPackingNote() {
        // Presence is judged only by non-null.
        return (this.statusPackingNote!= null);
    }

}
