package obvatia.webservice.generated.xmlbindings.appcpproductresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Also declared as a root element, so a lone PL.P can be bound without the enclosing response.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PL.P")
public class PLP {

    /**
     * Every attribute here uses a reference type, so each one can be null and has a matching isSet
     * check despite being marked required.
     */
    @XmlAttribute(name = "PD", required = true)
    protected String pd;
    /**
     * BigInteger holds integer values of any size, so values beyond the long range don't overflow
     * here.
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
     * The numeric attributes are BigInteger; comparing them needs equals or compareTo, since ==
     * tests object identity.
     */
    @XmlAttribute(name = "O", required = true)
    protected BigInteger o;
    @XmlAttribute(name = "MQ", required = true)
    protected BigInteger mq;
    @XmlAttribute(name = "AD", required = true)
    protected BigInteger ad;
    /**
     * LO is the only optional attribute, so getLO returning null is normal input and not a schema
     * breach.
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
     * Gets a value indicating whether the pd property is set.
     * 
     */
    public boolean isSetPD() {
        return this.pd != null;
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
     * Gets a value indicating whether the pid property is set.
     * 
     */
    public boolean isSetPID() {
        return this.pid != null;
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
     * Gets a value indicating whether the sd property is set.
     * 
     */
    public boolean isSetSD() {
        return this.sd != null;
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
     * Gets a value indicating whether the sid property is set.
     * 
     */
    public boolean isSetSID() {
        return this.sid != null;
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
     * Gets a value indicating whether the fmd property is set.
     * 
     */
    public boolean isSetFMD() {
        return this.fmd != null;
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
     * Gets a value indicating whether the fmid property is set.
     * 
     */
    public boolean isSetFMID() {
        return this.fmid != null;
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
        this.o = value;
    }

    /**
     * Gets a value indicating whether the o property is set.
     * 
     */
    public boolean isSetO() {
        return this.o != null;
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
     * Gets a value indicating whether the mq property is set.
     * 
     */
    public boolean isSetMQ() {
        return this.mq != null;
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
     * Gets a value indicating whether the ad property is set.
     * 
     */
    public boolean isSetAD() {
        return this.ad != null;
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
     * Gets a value indicating whether the lo property is set.
     * 
     */
    public boolean isSetLO() {
        // Null means LO was absent; an explicit zero still counts as set.
        return this.lo != null;
    }

}
