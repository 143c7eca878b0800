package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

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
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteResponse}PackingNote" minOccurs="0"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteResponse}PackingNoteDetails" minOccurs="0"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteResponse}RouteChange" minOccurs="0"/>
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
                                  "packingNote",
                                  "packingNoteDetails",
                                  "routeChange"
                                })
@XmlRootElement(name = "PackingAssistantPackingNoteResponse")
public class PackingAssistantPackingNoteResponse {

    // All three children are optional, so a response may carry any mix of them, including none at
    // all.
    @XmlElement(name = "PackingNote")
    protected PackingAssistantPackingNoteType packingNote;
    @XmlElement(name = "PackingNoteDetails")
    protected PackingAssistantPackingNoteDetailType packingNoteDetails;
    @XmlElement(name = "RouteChange")
    protected PackingAssistantRouteChangeType routeChange;

    /**
     * Detalle de la nota de embalaje
     * 
     */
    public PackingAssistantPackingNoteType getPackingNote() {
        // May return null when the PackingNote element was absent.
        return packingNote;
    }

    /**
     * Detalle de la nota de embalaje
     * 
     */
    public void setPackingNote(PackingAssistantPackingNoteType value) {
        this.packingNote = value;
    }

    /**
     * Check if PackingNote is set
     * 
     */
    public boolean isSetPackingNote() {
        // Null is the only unset state; use this check before reading nested values to avoid a
        // NullPointerException.
        return (this.packingNote!= null);
    }

    /**
     * Detalle ítem de la nota de embalo
     * 
     */
    public PackingAssistantPackingNoteDetailType getPackingNoteDetails() {
        // May return null when PackingNoteDetails was absent.
        return packingNoteDetails;
    }

    /**
     * Detalle ítem de la nota de embalo
     * 
     */
    public void setPackingNoteDetails(PackingAssistantPackingNoteDetailType value) {
        this.packingNoteDetails = value;
    }

    /**
     * Check if PackingNoteDetails is set
     * 
     */
    public boolean isSetPackingNoteDetails() {
        return (this.packingNoteDetails!= null);
    }

    /**
     * Contiene cambio de información de ruta
     * 
     */
    public PackingAssistantRouteChangeType getRouteChange() {
        // May return null when RouteChange was absent.
        return routeChange;
    }

    /**
     * Contiene cambio de información de ruta
     * 
     */
    public void setRouteChange(PackingAssistantRouteChangeType value) {
        this.routeChange = value;
    }

    /**
     * Check if RouteChange is set
     * 
     */
    public boolean isSetRouteChange() {
        // Absent unless the server included RouteChange in this response.
        return (this.routeChange!= null);
    }

}
