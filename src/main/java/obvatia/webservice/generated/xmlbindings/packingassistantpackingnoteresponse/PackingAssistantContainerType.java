package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PackingAssistantContainerType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PackingAssistantContainerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteResponse}PACT" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantContainerType", propOrder = {
                                                              "pact"
                                                            })
public class PackingAssistantContainerType {

    // The list stays null until first access, so an absent PACT sequence and an empty one look the
    // same through isSetPACT.
    @XmlElement(name = "PACT")
    protected List<PACT> pact;

    /**
     * Gets the value of the PACT property.
     * 
     */
    public List<PACT> getPACT() {
        // Lazy creation means getPACT() never returns null; a caller adds items through the
        // returned live list.
        if (pact == null) {
            pact = new ArrayList<PACT>();
        }
        // This returns the internal list itself, not a copy, so any change made by the caller
        // changes this object.
        return this.pact;
    }

    /**
     * Check if PACT is set
     * 
     */
    public boolean isSetPACT() {
        // An empty list counts as unset, which matches minOccurs="0": zero PACT elements are
        // written either way.
        return ((this.pact!= null)&&(!this.pact.isEmpty()));
    }

    // Drops the list; the next call to getPACT() creates a new empty one.
    public void unsetPACT() {
        this.pact = null;
    }

    // Anonymous schema type, so it has no global type name; it is bound only through the PACT
    // element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PACT {

        /**
         * Marked required, but a null cpid is still allowed in memory; it is simply omitted when
         * marshalled.
         */
        @XmlAttribute(name = "CPID", required = true)
        protected String cpid;

        /**
         * ID del contenedor para el embalaje
         * 
         */
        public String getCPID() {
            return cpid;
        }

        /**
         * ID del contenedor para el embalaje
         * 
         */
        public void setCPID(String value) {
            this.cpid = value;
        }

        /**
         * Check if CPID is set
         * 
         */
        public boolean isSetCPID() {
            // Null means the CPID attribute will not be written.
            return (this.cpid!= null);
        }

    }

}
