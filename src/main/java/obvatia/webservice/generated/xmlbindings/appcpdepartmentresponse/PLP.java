package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="PD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="PID" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="SD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SID" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="FMD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="FMID" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="O" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="MQ" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="AD" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="LO" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PL.P")
public class PLP {

    /**
     * Every attribute except LO is marked required, but that flag does not stop unmarshalling:
     * without schema validation a missing attribute leaves its field null.
     */
    @XmlAttribute(name = "PD", required = true)
    protected String pd;
    /**
     * PD, SD and FMD each sit beside an integer PID, SID and FMID. The two fields of a pair are
     * set and checked separately, and nothing here keeps them consistent.
     */
    @XmlAttribute(name = "PID", required = true)
    protected BigInteger pid;
    @XmlAttribute(name = "SD", required = true)
    protected String sd;
    @XmlAttribute(name = "SID", required = true)
    protected BigInteger sid;
    @XmlAttribute(name = "FMD", required = true)
    protected String fmd;
    @XmlAttribute(name = "FMID", required = true)
    protected BigInteger fmid;
    /**
     * The names given to XmlAttribute must match the XML exactly, including case. Renaming a field
     * is harmless, but changing a name argument changes what is read and written.
     */
    @XmlAttribute(name = "O", required = true)
    protected BigInteger o;
    /**
     * BigInteger avoids overflow for any xs:integer; compare values with compareTo, not ==.
     */
    @XmlAttribute(name = "MQ", required = true)
    protected BigInteger mq;
    @XmlAttribute(name = "AD", required = true)
    protected BigInteger ad;
    /**
     * LO is the only optional attribute of PL.P; a null value is omitted when marshalled.
     */
    @XmlAttribute(name = "LO")
    protected BigInteger lo;

    /**
     * Gets the value of the pd property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPD() {
        // Returns null when PD was absent from the input; no default value is supplied.
        return pd;
    }

    /**
     * Sets the value of the pd property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPD(String value) {
        this.pd = value;
    }

    /**
     * Returns true if the pd property is not null.
     * 
     */
    public boolean isSetPD() {
        // Tests for null only; an empty string counts as set.
        return (this.pd!= null);
    }

    /**
     * Gets the value of the pid property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPID() {
        return pid;
    }

    /**
     * Sets the value of the pid property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPID(BigInteger value) {
        this.pid = value;
    }

    /**
     * Returns true if the pid property is not null.
     * 
     */
    public boolean isSetPID() {
        return (this.pid!= null);
    }

    /**
     * Gets the value of the sd property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSD() {
        return sd;
    }

    /**
     * Sets the value of the sd property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSD(String value) {
        this.sd = value;
    }

    /**
     * Returns true if the sd property is not null.
     * 
     */
    public boolean isSetSD() {
        return (this.sd!= null);
    }

    /**
     * Gets the value of the sid property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getSID() {
        return sid;
    }

    /**
     * Sets the value of the sid property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSID(BigInteger value) {
        this.sid = value;
    }

    /**
     * Returns true if the sid property is not null.
     * 
     */
    public boolean isSetSID() {
        return (this.sid!= null);
    }

    /**
     * Gets the value of the fmd property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFMD() {
        return fmd;
    }

    /**
     * Sets the value of the fmd property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFMD(String value) {
        this.fmd = value;
    }

    /**
     * Returns true if the fmd property is not null.
     * 
     */
    public boolean isSetFMD() {
        return (this.fmd!= null);
    }

    /**
     * Gets the value of the fmid property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getFMID() {
        return fmid;
    }

    /**
     * Sets the value of the fmid property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setFMID(BigInteger value) {
        this.fmid = value;
    }

    /**
     * Returns true if the fmid property is not null.
     * 
     */
    public boolean isSetFMID() {
        return (this.fmid!= null);
    }

    /**
     * Gets the value of the o property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getO() {
        // O is a BigInteger; two equal values may be different objects, so use equals.
        return o;
    }

    /**
     * Sets the value of the o property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setO(BigInteger value) {
        // Passing null removes O from marshalled output and makes isSetO() false.
        this.o = value;
    }

    /**
     * Returns true if the o property is not null.
     * 
     */
    public boolean isSetO() {
        return (this.o!= null);
    }

    /**
     * Gets the value of the mq property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMQ() {
        return mq;
    }

    /**
     * Sets the value of the mq property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMQ(BigInteger value) {
        this.mq = value;
    }

    /**
     * Returns true if the mq property is not null.
     * 
     */
    public boolean isSetMQ() {
        return (this.mq!= null);
    }

    /**
     * Gets the value of the ad property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getAD() {
        return ad;
    }

    /**
     * Sets the value of the ad property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setAD(BigInteger value) {
        this.ad = value;
    }

    /**
     * Returns true if the ad property is not null.
     * 
     */
    public boolean isSetAD() {
        return (this.ad!= null);
    }

    /**
     * Gets the value of the lo property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getLO() {
        return lo;
    }

    /**
     * Sets the value of the lo property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setLO(BigInteger value) {
        this.lo = value;
    }

    /**
     * Returns true if the lo property is not null.
     * 
     */
    public boolean isSetLO() {
        return (this.lo!= null);
    }

}
