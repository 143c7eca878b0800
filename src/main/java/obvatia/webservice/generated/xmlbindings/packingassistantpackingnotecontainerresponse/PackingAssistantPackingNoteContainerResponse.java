package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse;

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
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PackingNote">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteContainerResponse}PackingAssistantPackingNoteType">
 *               &lt;/extension>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "packingNote"
})
@XmlRootElement(name = "PackingAssistantPackingNoteContainerResponse")
public class PackingAssistantPackingNoteContainerResponse {

    // Null when PackingNote is absent from the input; isSetPackingNote reports that case.
    @XmlElement(name = "PackingNote")
    protected PackingAssistantPackingNoteType packingNote;

    /**
     * Gets the value of the packingNote property.
     * 
     * @return
     *     possible object is
     *     {@link PackingAssistantPackingNoteType }
     *     
     */
    public PackingAssistantPackingNoteType getPackingNote() {
        return packingNote;
    }

    /**
     * Sets the value of the packingNote property.
     * 
     * @param value
     *     allowed object is
     *     {@link PackingAssistantPackingNoteType }
     *     
     */
    public void setPackingNote(PackingAssistantPackingNoteType value) {
        this.packingNote = value;
    }

    /**
     * Returns true if property packingNote is set.
     */
    public boolean isSetPackingNote() {
        // The only way to detect a missing packing note besides a null check on the getter.
        return (this.packingNote!= null);
    }

}
