package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PackingAssistantPackingNoteDetailType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PackingAssistantPackingNoteDetailType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SN" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DN" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DD" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="CPN" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="CPD" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TA" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="R" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteResponse}C" minOccurs="0"/>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteResponse}UI" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteDetailType", propOrder = {
                                                                      "sn",
                                                                      "dn",
                                                                      "dd",
                                                                      "cpn",
                                                                      "cpd",
                                                                      "ta",
                                                                      "r",
                                                                      "c",
                                                                      "ui"
                                                                    })
public class PackingAssistantPackingNoteDetailType {

    // The schema gives SN, DN and CPN no minOccurs, so they are always written; as primitives they
    // default to 0.
    @XmlElement(name = "SN")
    protected long sn;
    @XmlElement(name = "DN")
    protected long dn;
    // required = true only affects schema generation and validation; a null value here is not
    // rejected by the setter.
    @XmlElement(name = "DD", required = true)
    protected String dd;
    @XmlElement(name = "CPN")
    protected long cpn;
    @XmlElement(name = "CPD", required = true)
    protected String cpd;
    @XmlElement(name = "TA", required = true)
    protected String ta;
    // Optional element: null omits R from the output.
    @XmlElement(name = "R")
    protected String r;
    // Optional nested element; null omits C, while a non-null container with an empty list writes
    // an empty C element.
    @XmlElement(name = "C")
    protected PackingAssistantContainerType c;
    // Optional nested element: null omits UI.
    @XmlElement(name = "UI")
    protected PackingAssistantUserInstructionsType ui;

    /**
     * número de serie del producto con el que esta nota está conectada.
     * 
     */
    public long getSN() {
        return sn;
    }

    /**
     * número de serie del producto con el que esta nota está conectada.
     * 
     */
    public void setSN(long value) {
        this.sn = value;
    }

    /**
     * Check if SN is set
     * 
     */
    public boolean isSetSN() {
        // Always true, since sn is a primitive long.
        return true;
    }

    /**
     * número de nota de destinatario.
     * 
     */
    public long getDN() {
        return dn;
    }

    /**
     * número de nota de destinatario.
     * 
     */
    public void setDN(long value) {
        this.dn = value;
    }

    /**
     * Check if DN is set
     * 
     */
    public boolean isSetDN() {
        // Always true, since dn is a primitive long.
        return true;
    }

    /**
     * Dirección de suministro, un texto largo.
     * 
     */
    public String getDD() {
        return dd;
    }

    /**
     * Dirección de suministro, un texto largo.
     * 
     */
    public void setDD(String value) {
        this.dd = value;
    }

    /**
     * Check if DD is set
     * 
     */
    public boolean isSetDD() {
        return (this.dd!= null);
    }

    /**
     * Número de nota de embalaje que contiene la nota de la entrada.
     * Cero (0) si se encuentra esta nota de embalaje.
     * 
     */
    public long getCPN() {
        // A value of 0 carries meaning here, as the comment above says, and cannot be told apart
        // from "never set".
        return cpn;
    }

    /**
     * Número de nota de embalaje que contiene la nota de la entrada.
     * Cero (0) si se encuentra esta nota de embalaje.
     * 
     */
    public void setCPN(long value) {
        this.cpn = value;
    }

    /**
     * Check if CPN is set
     * 
     */
    public boolean isSetCPN() {
        // Always true; 0 is a real value for CPN, not an unset marker.
        return true;
    }

    /**
     * Descripción del modelo de producto
     * 
     */
    public String getCPD() {
        return cpd;
    }

    /**
     * Descripción del modelo de producto
     * 
     */
    public void setCPD(String value) {
        this.cpd = value;
    }

    /**
     * Check if CPD is set
     * 
     */
    public boolean isSetCPD() {
        return (this.cpd!= null);
    }

    /**
     * Método de recolección de texto (botella, palet, individualmente, etc) Se encuentra la descripción en la nota,
     * no se encuentra el método transaccional guardado
     * 
     */
    public String getTA() {
        return ta;
    }

    /**
     * Método de recolección de texto (botella, palet, individualmente, etc) Se encuentra la descripción en la nota,
     * no se encuentra el método transaccional guardado
     * 
     */
    public void setTA(String value) {
        this.ta = value;
    }

    /**
     * Check if TA is set
     * 
     */
    public boolean isSetTA() {
        return (this.ta!= null);
    }

    /**
     * OBSOLETA - El asistente empaquetador busca la nota para
     * encontrar la recogida esperada vacío si está vacío
     * 
     */
    public String getR() {
        return r;
    }

    /**
     * OBSOLETA - El asistente empaquetador busca la nota para
     * encontrar la recogida esperada vacío si está vacío
     * 
     */
    public void setR(String value) {
        this.r = value;
    }

    /**
     * Check if R is set
     * 
     */
    public boolean isSetR() {
        // Null means R is absent; an empty string still counts as set.
        return (this.r!= null);
    }

    /**
     * Si esta nota está contenida en este nota de embalo, qué se lista todos los contenedores de la nota de embalo.
     * Menos una cuando esto es una nota interna.
     * 
     */
    public PackingAssistantContainerType getC() {
        return c;
    }

    /**
     * Si esta nota está contenida en este nota de embalo, qué se lista todos los contenedores de la nota de embalo.
     * Menos una cuando esto es una nota interna.
     * 
     */
    public void setC(PackingAssistantContainerType value) {
        this.c = value;
    }

    /**
     * Check if C is set
     * 
     */
    public boolean isSetC() {
        // Checks only for a container object; it does not check whether the container holds any
        // PACT items.
        return (this.c!= null);
    }

    /**
     * Permite texto instrucción al usuario
     * 
     */
    public PackingAssistantUserInstructionsType getUI() {
        return ui;
    }

    /**
     * Permite texto instrucción al usuario
     * 
     */
    public void setUI(PackingAssistantUserInstructionsType value) {
        this.ui = value;
    }

    /**
     * Check if UI is set
     * 
     */
    public boolean isSetUI() {
        // Checks only for an instructions object; it does not check whether that object holds any
        // PAUIT items.
        return (this.ui!= null);
    }

}
