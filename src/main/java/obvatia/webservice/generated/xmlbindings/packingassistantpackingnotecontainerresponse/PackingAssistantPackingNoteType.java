package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse;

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
     * All four values are XML attributes. The three primitives cannot be absent in Java: a missing
     * PNID or NNR reads as 0 and a missing SP as false.
     */
    @XmlAttribute(name = "PNID", required = true)
    protected long pnid;
    @XmlAttribute(name = "NNR", required = true)
    protected long nnr;
    @XmlAttribute(name = "CN", required = true)
    protected String cn;
    @XmlAttribute(name = "SP", required = true)
    protected boolean sp;

    /**
     * Gets the value of the pnid property.
     * 
     */
    public long getPNID() {
        return pnid;
    }

    /**
     * Sets the value of the pnid property.
     * 
     */
    public void setPNID(long value) {
        this.pnid = value;
    }

    /**
     * Returns true if property pnid is set.
     */
    public boolean isSetPNID() {
        return true;
    }

    /**
     * Gets the value of the nnr property.
     * 
     */
    public long getNNR() {
        return nnr;
    }

    /**
     * Sets the value of the nnr property.
     * 
     */
    public void setNNR(long value) {
        this.nnr = value;
    }

    /**
     * Returns true if property nnr is set.
     */
    public boolean isSetNNR() {
        return true;
    }

    /**
     * Gets the value of the cn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCN() {
        return cn;
    }

    /**
     * Sets the value of the cn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCN(String value) {
        this.cn = value;
    }

    /**
     * Returns true if property cn is set.
     */
    public boolean isSetCN() {
        return (this.cn!= null);
    }

    /**
     * Gets the value of the sp property.
     * 
     */
    public boolean isSP() {
        // Boolean getter uses the is prefix, so JAXB and bean tools see the property as sp.
        return sp;
    }

    /**
     * Sets the value of the sp property.
     * 
     */
    public void setSP(boolean value) {
        this.sp = value;
    }

    /**
     * Returns true if property sp is set.
     */
    public boolean isSetSP() {
        // Always true: a primitive boolean is written on every marshal, false included.
        return true;
    }

}
