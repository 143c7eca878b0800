package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PackingNote" type="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteListResponse}PackingAssistantPackingNoteType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "packingNote" })
@XmlRootElement(name = "PackingAssistantPackingNoteListResponse")
public class PackingAssistantPackingNoteListResponse {

    // Optional element; null leaves PackingNote out of the XML.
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
     * Returns true if the packingNote has been set.
     * 
     */
    public boolean isSetPackingNote() {
        // A note that is present but holds no PNT entries still counts as set here.
        return (this.packingNote!= null);
    }

}
