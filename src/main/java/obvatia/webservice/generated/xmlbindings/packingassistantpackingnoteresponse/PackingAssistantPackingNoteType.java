package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PackingAssistantPackingNoteType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PackingAssistantPackingNoteType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="PNID" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="NNR" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="CN" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SP" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="SC" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteType")
public class PackingAssistantPackingNoteType {

    /**
     * Every attribute here is required; a missing numeric attribute reads back as 0, and a missing
     * boolean as false.
     */
    @XmlAttribute(name = "PNID", required = true)
    protected long pnid;
    @XmlAttribute(name = "NNR", required = true)
    protected long nnr;
    @XmlAttribute(name = "CN", required = true)
    protected String cn;
    /**
     * xs:boolean input accepts true, false, 1 and 0; a missing SP reads back as false.
     */
    @XmlAttribute(name = "SP", required = true)
    protected boolean sp;
    @XmlAttribute(name = "SC", required = true)
    protected String sc;

    /**
     * Número de nota de embalaje
     * 
     */
    public long getPNID() {
        return pnid;
    }

    /**
     * Número de nota de embalaje
     * 
     */
    public void setPNID(long value) {
        this.pnid = value;
    }

    /**
     * Check if PNID is set
     * 
     */
    public boolean isSetPNID() {
        // Always true, since pnid is a primitive long.
        return true;
    }

    /**
     * número de nota de recepción
     * 
     */
    public long getNNR() {
        return nnr;
    }

    /**
     * número de nota de recepción
     * 
     */
    public void setNNR(long value) {
        this.nnr = value;
    }

    /**
     * Check if NNR is set
     * 
     */
    public boolean isSetNNR() {
        // Always true, since nnr is a primitive long.
        return true;
    }

    /**
     * nombre del cliente
     * 
     */
    public String getCN() {
        return cn;
    }

    /**
     * nombre del cliente
     * 
     */
    public void setCN(String value) {
        this.cn = value;
    }

    /**
     * Check if CN is set
     * 
     */
    public boolean isSetCN() {
        return (this.cn!= null);
    }

    /**
     * si se transfiere a una ubicación diferente
     * 
     */
    public boolean isSP() {
        // Boolean property, so the getter uses the "is" prefix; isSetSP below is a separate
        // method.
        return sp;
    }

    /**
     * si se transfiere a una ubicación diferente
     * 
     */
    public void setSP(boolean value) {
        this.sp = value;
    }

    /**
     * Check if SP is set
     * 
     */
    public boolean isSetSP() {
        // Always true; false is indistinguishable from an absent SP attribute.
        return true;
    }

    /**
     * nombre del lugar
     * 
     */
    public String getSC() {
        return sc;
    }

    /**
     * nombre del lugar
     * 
     */
    public void setSC(String value) {
        this.sc = value;
    }

    /**
     * Check if SC is set
     * 
     */
    public boolean isSetSC() {
        // Null means SC is absent, which breaks the schema's required rule, but nothing here
        // enforces it.
        return (this.sc!= null);
    }

}
