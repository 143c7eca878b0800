/*
 * Holds one pick list entirely as XML attributes: two long identifiers, five counts typed as
 * positive integers, and a string attribute. JAXB fills the fields directly. The required flags
 * describe the schema, but an attribute that is missing from the input leaves a reference field
 * null or a long at 0.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PickingAssistantPickListType")
public class PickingAssistantPickListType {

    /**
     * This is a primitive long, so a missing PLID attribute leaves 0 rather than null, and
     * isSetPLID cannot tell the difference.
     */
    @XmlAttribute(name = "PLID", required = true)
    protected long plid;
    @XmlAttribute(name = "PLNR", required = true)
    protected long plnr;
    /**
     * BigInteger keeps counts that exceed the long range. In the schema, positiveInteger means 1
     * or more, but the setters accept any value, including 0, negatives or null.
     */
    @XmlAttribute(name = "QLM", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qlm;
    @XmlAttribute(name = "QPM", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qpm;
    @XmlAttribute(name = "QL", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger ql;
    @XmlAttribute(name = "QP", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qp;
    @XmlAttribute(name = "QPL", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qpl;
    @XmlAttribute(name = "SC", required = true)
    protected String sc;


    public long getPLID() {
        return plid;
    }


    public void setPLID(long value) {
        this.plid = value;
    }


    /**
     * This always returns true because a primitive has no unset state, and isSetPLNR does the
     * same.
     */
    public boolean isSetPLID() {
        return true;
    }


    public long getPLNR() {
        return plnr;
    }


    public void setPLNR(long value) {
        this.plnr = value;
    }


    public boolean isSetPLNR() {
        return true;
    }


    public BigInteger getQLM() {
        return qlm;
    }


    public void setQLM(BigInteger value) {
        this.qlm = value;
    }


    /**
     * The BigInteger and String attributes report presence with a null check, so this stays false
     * until the attribute is unmarshalled or set.
     */
    public boolean isSetQLM() {
        return (this.qlm!= null);
    }


    public BigInteger getQPM() {
        return qpm;
    }


    public void setQPM(BigInteger value) {
        this.qpm = value;
    }


    public boolean isSetQPM() {
        return (this.qpm!= null);
    }


    public BigInteger getQL() {
        return ql;
    }


    public void setQL(BigInteger value) {
        this.ql = value;
    }


    public boolean isSetQL() {
        return (this.ql!= null);
    }


    public BigInteger getQP() {
        return qp;
    }


    public void setQP(BigInteger value) {
        this.qp = value;
    }


    public boolean isSetQP() {
        return (this.qp!= null);
    }


    public BigInteger getQPL() {
        return qpl;
    }


    public void setQPL(BigInteger value) {
        this.qpl = value;
    }


    public boolean isSetQPL() {
        return (this.qpl!= null);
    }


    public String getSC() {
        return sc;
    }


    public void setSC(String value) {
        this.sc = value;
    }


    public boolean isSetSC() {
        return (this.sc!= null);
    }

}
