package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PackingAssistantUserInstructionsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PackingAssistantUserInstructionsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteResponse}PAUIT" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantUserInstructionsType", propOrder = {
                                                                      "pauit"
                                                                    })
public class PackingAssistantUserInstructionsType {

    // The list stays null until first access, so an absent PAUIT sequence and an empty one look
    // the same through isSetPAUIT.
    @XmlElement(name = "PAUIT")
    protected List<PAUIT> pauit;

    /**
     * Gets the value of the PAUIT property.
     * 
     */
    public List<PAUIT> getPAUIT() {
        // Lazy creation means getPAUIT() never returns null.
        if (pauit == null) {
            pauit = new ArrayList<PAUIT>();
        }
        // This returns the live internal list, and its order is the order the instructions are
        // written in.
        return this.pauit;
    }

    /**
     * Check if PAUIT is set
     * 
     */
    public boolean isSetPAUIT() {
        // An empty list counts as unset and writes no PAUIT elements.
        return ((this.pauit!= null)&&(!this.pauit.isEmpty()));
    }

    // Drops the list; the next call to getPAUIT() creates a new empty one.
    public void unsetPAUIT() {
        this.pauit = null;
    }

    // Anonymous nested type; it is bound only through the PAUIT element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PAUIT {

        /**
         * Required by the schema, but a null value is allowed in memory and is omitted on output.
         */
        @XmlAttribute(name = "UI", required = true)
        protected String ui;

        /**
         * Instrucción de usuario, debe ser mandado en orden a través de AUI. Un caracter de control de '/n' es válido
         * de ser usado como fin de linea (posiblemente múltiples líneas en una instrucción)
         * 
         */
        public String getUI() {
            // Text is returned as-is; this class does not split it at line breaks.
            return ui;
        }

        /**
         * Instrucción de usuario, debe ser mandado en orden a través de AUI. Un caracter de control de '/n' es válido
         * de ser usado como fin de linea (posiblemente múltiples líneas en una instrucción)
         * 
         */
        public void setUI(String value) {
            this.ui = value;
        }

        /**
         * Check if UI is set
         * 
         */
        public boolean isSetUI() {
            // Null means the UI attribute will not be written.
            return (this.ui!= null);
        }

    }

}
