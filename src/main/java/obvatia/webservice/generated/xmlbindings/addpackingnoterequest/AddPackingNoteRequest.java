package obvatia.webservice.generated.xmlbindings.addpackingnoterequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Carrier for the service AddPackingNoteRequest
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Packingnote" type="{http://obvatia/webservice/generated/xmlbindings/AddPackingNoteRequest}Packingnote"/>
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
    "packingnote"
})
@XmlRootElement(name = "AddPackingNoteRequest")
public class AddPackingNoteRequest {

    // Required element; a null packingnote yields a request with no content.
    @XmlElement(name = "Packingnote", required = true)
    protected Packingnote packingnote;

    /**
     * The packingnote identifies the packingnote identifiers, dates and lines to be imported
     * 
     * @return
     *     possible object is
     *     {@link Packingnote }
     *     
     */
    public Packingnote getPackingnote() {
        return packingnote;
    }

    /**
     * Sets the value of the packingnote property.
     * 
     * @param value
     *     allowed object is
     *     {@link Packingnote }
     *     
     */
    public void setPackingnote(Packingnote value) {
        this.packingnote = value;
    }

    /**
     * Gets a value indicating whether the packingnote property is set.
     * 
     * @see #getPackingnote
     */
    public boolean isSetPackingnote() {
        return (this.packingnote!= null);
    }

}
