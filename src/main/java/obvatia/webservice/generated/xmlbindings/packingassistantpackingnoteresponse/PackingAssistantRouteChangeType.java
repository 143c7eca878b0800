package obvatia.webservice.generated.xmlbindings.packingassistantpackingnoteresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PackingAssistantRouteChangeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PackingAssistantRouteChangeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="FD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="RCID" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="RNR" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="D" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="QN" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *       &lt;attribute name="QP" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *       &lt;attribute name="QC" use="required" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantRouteChangeType")
public class PackingAssistantRouteChangeType {

    /**
     * FD, RCID, RNR and D are required attributes; the primitive longs default to 0 when RCID or
     * RNR is missing.
     */
    @XmlAttribute(name = "FD", required = true)
    protected String fd;
    @XmlAttribute(name = "RCID", required = true)
    protected long rcid;
    @XmlAttribute(name = "RNR", required = true)
    protected long rnr;
    @XmlAttribute(name = "D", required = true)
    protected String d;
    /**
     * BigInteger is used because positiveInteger is unbounded; its values must be at least 1,
     * though the setter does not enforce this.
     */
    @XmlAttribute(name = "QN", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qn;
    /**
     * Same positiveInteger rule: a value of 0 or below would be invalid under the schema but is
     * still accepted by setQP.
     */
    @XmlAttribute(name = "QP", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qp;
    /**
     * Same positiveInteger rule applies to QC; null omits the attribute.
     */
    @XmlAttribute(name = "QC", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qc;

    /**
     * Dirección formateada (% N cuando hay un salto de línea)
     * 
     */
    public String getFD() {
        // The line-break marker described above is kept as literal text; this class does not turn
        // it into newlines.
        return fd;
    }

    /**
     * Dirección formateada (% N cuando hay un salto de línea)
     * 
     */
    public void setFD(String value) {
        this.fd = value;
    }

    /**
     * Check if FD is set
     * 
     */
    public boolean isSetFD() {
        return (this.fd!= null);
    }

    /**
     * ID del control de ruta
     * 
     */
    public long getRCID() {
        return rcid;
    }

    /**
     * ID del control de ruta
     * 
     */
    public void setRCID(long value) {
        this.rcid = value;
    }

    /**
     * Check if RCID is set
     * 
     */
    public boolean isSetRCID() {
        // Always true, since rcid is a primitive long.
        return true;
    }

    /**
     * Número de ruta
     * 
     */
    public long getRNR() {
        return rnr;
    }

    /**
     * Número de ruta
     * 
     */
    public void setRNR(long value) {
        this.rnr = value;
    }

    /**
     * Check if RNR is set
     * 
     */
    public boolean isSetRNR() {
        // Always true, since rnr is a primitive long.
        return true;
    }

    /**
     * Descripción de la ruta
     * 
     */
    public String getD() {
        return d;
    }

    /**
     * Descripción de la ruta
     * 
     */
    public void setD(String value) {
        this.d = value;
    }

    /**
     * Check if D is set
     * 
     */
    public boolean isSetD() {
        return (this.d!= null);
    }

    /**
     * máxima cantidad de cada lote
     * 
     */
    public BigInteger getQN() {
        return qn;
    }

    /**
     * máxima cantidad de cada lote
     * 
     */
    public void setQN(BigInteger value) {
        this.qn = value;
    }

    /**
     * Check if QN is set
     * 
     */
    public boolean isSetQN() {
        // Null is the only unset state; unlike the long fields, QN can actually be absent.
        return (this.qn!= null);
    }

    /**
     * máxima cantidad de cada paleta
     * 
     */
    public BigInteger getQP() {
        return qp;
    }

    /**
     * máxima cantidad de cada paleta
     * 
     */
    public void setQP(BigInteger value) {
        this.qp = value;
    }

    /**
     * Check if QP is set
     * 
     */
    public boolean isSetQP() {
        return (this.qp!= null);
    }

    /**
     * máxima cantidad de recogidas
     * 
     */
    public BigInteger getQC() {
        return qc;
    }

    /**
     * máxima cantidad de recogidas
     * 
     */
    public void setQC(BigInteger value) {
        this.qc = value;
    }

    /**
     * Check if QC is set
     * 
     */
    public boolean isSetQC() {
        return (this.qc!= null);
    }

}
