package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes the order of the child elements on output and must match the schema
 * sequence; reordering this list changes the XML written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PickingAssistantCountLineType", propOrder = {
    "srg",
    "slui",
    "ac",
    "rc",
    "lc",
    "pc",
    "pcd",
    "sc",
    "scd",
    "gc",
    "gd",
    "cno",
    "can",
    "qun",
    "qum",
    "qnu",
    "qte",
    "qtc"
})
public class PickingAssistantCountLineType {

    // A primitive long cannot be absent: a missing SRG element leaves zero, which looks the same
    // as a real zero.
    @XmlElement(name = "SRG")
    protected long srg;
    // Required only affects schema generation and validation; without a validating schema a
    // missing SLUI still unmarshals as null.
    @XmlElement(name = "SLUI", required = true)
    protected String slui;
    @XmlElement(name = "AC", required = true)
    protected String ac;
    // RC is the only string here not marked required, so null is the expected value when it is
    // absent.
    @XmlElement(name = "RC")
    protected String rc;
    @XmlElement(name = "LC", required = true)
    protected String lc;
    @XmlElement(name = "PC", required = true)
    protected String pc;
    @XmlElement(name = "PCD", required = true)
    protected String pcd;
    @XmlElement(name = "SC", required = true)
    protected String sc;
    @XmlElement(name = "SCD", required = true)
    protected String scd;
    @XmlElement(name = "GC", required = true)
    protected String gc;
    @XmlElement(name = "GD", required = true)
    protected String gd;
    // Like SRG, a missing CNO becomes zero and cannot be told apart from a sent zero.
    @XmlElement(name = "CNO")
    protected long cno;
    @XmlElement(name = "CAN", required = true)
    protected String can;
    // positiveInteger means the schema allows only values of 1 or more, but the Java type alone
    // does not enforce this; zero or a negative value can be set and marshalled unless a schema
    // validates it.
    @XmlElement(name = "QUN", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qun;
    // Same positiveInteger rule as QUN: 1 or more under the schema, not checked by the setter.
    @XmlElement(name = "QUM", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qum;
    // Same positiveInteger rule: 1 or more under the schema, not checked by the setter.
    @XmlElement(name = "QNU", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qnu;
    // Same positiveInteger rule: 1 or more under the schema, not checked by the setter.
    @XmlElement(name = "QTE", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qte;
    // Same positiveInteger rule: 1 or more under the schema, not checked by the setter.
    @XmlElement(name = "QTC", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger qtc;

    /**
     * Gets the value of the srg property.
     *
     */
    public long getSRG() {
        return srg;
    }

    /**
     * Sets the value of the srg property.
     *
     */
    public void setSRG(long value) {
        this.srg = value;
    }

    /**
     * Returns whether the srg property is set; always true for a primitive.
     *
     */
    public boolean isSetSRG() {
        // Always true, so this cannot show whether SRG was present in the XML.
        return true;
    }

    /**
     * Gets the value of the slui property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSLUI() {
        return slui;
    }

    /**
     * Sets the value of the slui property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSLUI(String value) {
        this.slui = value;
    }

    /**
     * Returns whether the slui property is set.
     *
     */
    public boolean isSetSLUI() {
        return (this.slui!= null);
    }

    /**
     * Gets the value of the ac property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAC() {
        return ac;
    }

    /**
     * Sets the value of the ac property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAC(String value) {
        this.ac = value;
    }

    /**
     * Returns whether the ac property is set.
     *
     */
    public boolean isSetAC() {
        return (this.ac!= null);
    }

    /**
     * Gets the value of the rc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRC() {
        return rc;
    }

    /**
     * Sets the value of the rc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRC(String value) {
        this.rc = value;
    }

    /**
     * Returns whether the rc property is set.
     *
     */
    public boolean isSetRC() {
        // False when the optional RC element was missing from the document.
        return (this.rc!= null);
    }

    /**
     * Gets the value of the lc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLC() {
        return lc;
    }

    /**
     * Sets the value of the lc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLC(String value) {
        this.lc = value;
    }

    /**
     * Returns whether the lc property is set.
     *
     */
    public boolean isSetLC() {
        return (this.lc!= null);
    }

    /**
     * Gets the value of the pc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPC() {
        return pc;
    }

    /**
     * Sets the value of the pc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPC(String value) {
        this.pc = value;
    }

    /**
     * Returns whether the pc property is set.
     *
     */
    public boolean isSetPC() {
        return (this.pc!= null);
    }

    /**
     * Gets the value of the pcd property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPCD() {
        return pcd;
    }

    /**
     * Sets the value of the pcd property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPCD(String value) {
        this.pcd = value;
    }

    /**
     * Returns whether the pcd property is set.
     *
     */
    public boolean isSetPCD() {
        return (this.pcd!= null);
    }

    /**
     * Gets the value of the sc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSC() {
        return sc;
    }

    /**
     * Sets the value of the sc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSC(String value) {
        this.sc = value;
    }

    /**
     * Returns whether the sc property is set.
     *
     */
    public boolean isSetSC() {
        return (this.sc!= null);
    }

    /**
     * Gets the value of the scd property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSCD() {
        return scd;
    }

    /**
     * Sets the value of the scd property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSCD(String value) {
        this.scd = value;
    }

    /**
     * Returns whether the scd property is set.
     *
     */
    public boolean isSetSCD() {
        return (this.scd!= null);
    }

    /**
     * Gets the value of the gc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGC() {
        return gc;
    }

    /**
     * Sets the value of the gc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGC(String value) {
        this.gc = value;
    }

    /**
     * Returns whether the gc property is set.
     *
     */
    public boolean isSetGC() {
        return (this.gc!= null);
    }

    /**
     * Gets the value of the gd property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGD() {
        return gd;
    }

    /**
     * Sets the value of the gd property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGD(String value) {
        this.gd = value;
    }

    /**
     * Returns whether the gd property is set.
     *
     */
    public boolean isSetGD() {
        return (this.gd!= null);
    }

    /**
     * Gets the value of the cno property.
     *
     */
    public long getCNO() {
        return cno;
    }

    /**
     * Sets the value of the cno property.
     *
     */
    public void setCNO(long value) {
        this.cno = value;
    }

    /**
     * Returns whether the cno property is set; always true for a primitive.
     *
     */
    public boolean isSetCNO() {
        // Always true; a missing CNO reads as zero here.
        return true;
    }

    /**
     * Gets the value of the can property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCAN() {
        return can;
    }

    /**
     * Sets the value of the can property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCAN(String value) {
        this.can = value;
    }

    /**
     * Returns whether the can property is set.
     *
     */
    public boolean isSetCAN() {
        return (this.can!= null);
    }

    /**
     * Gets the value of the qun property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getQUN() {
        return qun;
    }

    /**
     * Sets the value of the qun property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setQUN(BigInteger value) {
        this.qun = value;
    }

    /**
     * Returns whether the qun property is set.
     *
     */
    public boolean isSetQUN() {
        // False until a value is set or unmarshalled; callers doing arithmetic on QUN should check
        // this first.
        return (this.qun!= null);
    }

    /**
     * Gets the value of the qum property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getQUM() {
        return qum;
    }

    /**
     * Sets the value of the qum property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setQUM(BigInteger value) {
        this.qum = value;
    }

    /**
     * Returns whether the qum property is set.
     *
     */
    public boolean isSetQUM() {
        return (this.qum!= null);
    }

    /**
     * Gets the value of the qnu property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getQNU() {
        return qnu;
    }

    /**
     * Sets the value of the qnu property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setQNU(BigInteger value) {
        this.qnu = value;
    }

    /**
     * Returns whether the qnu property is set.
     *
     */
    public boolean isSetQNU() {
        return (this.qnu!= null);
    }

    /**
     * Gets the value of the qte property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getQTE() {
        return qte;
    }

    /**
     * Sets the value of the qte property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setQTE(BigInteger value) {
        this.qte = value;
    }

    /**
     * Returns whether the qte property is set.
     *
     */
    public boolean isSetQTE() {
        return (this.qte!= null);
    }

    /**
     * Gets the value of the qtc property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getQTC() {
        return qtc;
    }

    /**
     * Sets the value of the qtc property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setQTC(BigInteger value) {
        this.qtc = value;
    }

    /**
     * Returns whether the qtc property is set.
     *
     */
    public boolean isSetQTC() {
        return (this.qtc!= null);
    }

}
