package obvatia.webservice.generated.xmlbindings.addpackingnoteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the add-packing-note response. With FIELD access, JAXB binds the protected field
 * directly, so the accessors below are not used when marshalling or unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "packingnote"
})
@XmlRootElement(name = "AddPackingnoteResponse")
public class AddPackingnoteResponse {

    // Marked required in the schema, but nothing here enforces it. Unmarshalling a document
    // without Packingnote leaves this field null.
    @XmlElement(name = "Packingnote", required = true)
    protected Packingnote packingnote;

    /**
     * Gets the value of the packingnote property.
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

    public boolean isSetPackingnote() {
        return (this.packingnote!= null);
    }

}
