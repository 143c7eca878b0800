package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse;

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
 *         &lt;element name="PackingNote_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="packingnoteline" type="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteLineResponse}PackingAssistantPackingNoteLineType" minOccurs="0"/>
 *         &lt;element name="StatusCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "packingNoteID", "packingnoteline", "statusCode" })
@XmlRootElement(name = "PackingAssistantPackingNoteLineResponse")
public class PackingAssistantPackingNoteLineResponse {

    // A primitive long, so a missing PackingNote_ID element reads as zero rather than null.
    @XmlElement(name = "PackingNote_ID")
    protected long packingNoteID;
    // Optional element: null means the line block is absent from the XML.
    protected PackingAssistantPackingNoteLineType packingnoteline;
    // Required by the schema, but nothing here enforces it; a null value is written as an absent
    // element.
    @XmlElement(name = "StatusCode", required = true)
    protected String statusCode;

    /**
     * Gets the value of the packingNoteID property.
     * 
     */
    public long getPackingNoteID() {
        return packingNoteID;
    }

    /**
     * Sets the value of the packingNoteID property.
     * 
     */
    public void setPackingNoteID(long value) {
        this.packingNoteID = value;
    }

    /**
     * Returns true if the packingNoteID element has been set.
     * 
     */
    public boolean isSetPackingNoteID() {
        // Always true because a primitive cannot record absence; zero cannot be told apart from an
        // unset ID.
        return true;
    }

    /**
     * Gets the value of the packingnoteline property.
     * 
     * @return
     *     possible object is
     *     {@link PackingAssistantPackingNoteLineType }
     *     
     */
    public PackingAssistantPackingNoteLineType getPackingnoteline() {
        return packingnoteline;
    }

    /**
     * Sets the value of the packingnoteline property.
     * 
     * @param value
     *     allowed object is
     *     {@link PackingAssistantPackingNoteLineType }
     *     
     */
    public void setPackingnoteline(PackingAssistantPackingNoteLineType value) {
        this.packingnoteline = value;
    }

    /**
     * Returns true if the packingnoteline has been set.
     * 
     */
    public boolean isSetPackingnoteline() {
        // A line block that is present but holds no PNLT entries still counts as set here.
        return (this.packingnoteline!= null);
    }

    /**
     * Gets the value of the statusCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the value of the statusCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    /**
     * Returns true if the statusCode has been set.
     * 
     */
    public boolean isSetStatusCode() {
        // An empty string counts as set; only null counts as unset.
        return (this.statusCode!= null);
    }

}
