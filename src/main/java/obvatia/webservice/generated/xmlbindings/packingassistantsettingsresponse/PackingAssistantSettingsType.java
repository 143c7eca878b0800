package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All settings arrive as attributes on a single element, with no child content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantSettingsType")
public class PackingAssistantSettingsType {

    /**
     * Primitive fields default to 0 or false, so any missing attribute is silently read as that
     * default.
     */
    @XmlAttribute(name = "AORD", required = true)
    protected short aord;
    @XmlAttribute(name = "DNPP", required = true)
    protected short dnpp;
    @XmlAttribute(name = "POF", required = true)
    protected short pof;
    /**
     * Boolean attributes follow xs:boolean, so "true", "false", "1" and "0" are accepted in the
     * XML.
     */
    @XmlAttribute(name = "PCS", required = true)
    protected boolean pcs;
    /**
     * Long fields hold identifiers that may exceed the int range.
     */
    @XmlAttribute(name = "PDID", required = true)
    protected long pdid;
    @XmlAttribute(name = "DNENR", required = true)
    protected boolean dnenr;
    @XmlAttribute(name = "DNC", required = true)
    protected short dnc;
    @XmlAttribute(name = "OPI", required = true)
    protected boolean opi;
    @XmlAttribute(name = "MDID", required = true)
    protected long mdid;
    @XmlAttribute(name = "ACS", required = true)
    protected boolean acs;
    @XmlAttribute(name = "ASB", required = true)
    protected boolean asb;
    @XmlAttribute(name = "SPN", required = true)
    protected short spn;

    /**
     * Gets the value of the aord property.
     *
     */
    public short getAORD() {
        return aord;
    }

    /**
     * Sets the value of the aord property.
     *
     */
    public void setAORD(short value) {
        this.aord = value;
    }

    /**
     * Checks whether the aord property is set.
     */
    public boolean isSetAORD() {
        // Always true for primitives; these checks cannot detect an absent attribute.
        return true;
    }

    /**
     * Gets the value of the dnpp property.
     *
     */
    public short getDNPP() {
        return dnpp;
    }

    /**
     * Sets the value of the dnpp property.
     *
     */
    public void setDNPP(short value) {
        this.dnpp = value;
    }

    /**
     * Checks whether the dnpp property is set.
     */
    public boolean isSetDNPP() {
        return true;
    }

    /**
     * Gets the value of the pof property.
     *
     */
    public short getPOF() {
        return pof;
    }

    /**
     * Sets the value of the pof property.
     *
     */
    public void setPOF(short value) {
        this.pof = value;
    }

    /**
     * Checks whether the pof property is set.
     */
    public boolean isSetPOF() {
        return true;
    }

    /**
     * Gets the value of the pcs property.
     *
     */
    public boolean isPCS() {
        // Boolean getters use the "is" prefix, so there is no getPCS().
        return pcs;
    }

    /**
     * Sets the value of the pcs property.
     *
     */
    public void setPCS(boolean value) {
        this.pcs = value;
    }

    /**
     * Checks whether the pcs property is set.
     */
    public boolean isSetPCS() {
        return true;
    }

    /**
     * Gets the value of the pdid property.
     *
     */
    public long getPDID() {
        return pdid;
    }

    /**
     * Sets the value of the pdid property.
     *
     */
    public void setPDID(long value) {
        this.pdid = value;
    }

    /**
     * Checks whether the pdid property is set.
     */
    public boolean isSetPDID() {
        return true;
    }

    /**
     * Gets the value of the dnenr property.
     *
     */
    public boolean isDNENR() {
        return dnenr;
    }

    /**
     * Sets the value of the dnenr property.
     *
     */
    public void setDNENR(boolean value) {
        this.dnenr = value;
    }

    /**
     * Checks whether the dnenr property is set.
     */
    public boolean isSetDNENR() {
        return true;
    }

    /**
     * Gets the value of the dnc property.
     *
     */
    public short getDNC() {
        return dnc;
    }

    /**
     * Sets the value of the dnc property.
     *
     */
    public void setDNC(short value) {
        this.dnc = value;
    }

    /**
     * Checks whether the dnc property is set.
     */
    public boolean isSetDNC() {
        return true;
    }

    /**
     * Gets the value of the opi property.
     *
     */
    public boolean isOPI() {
        return opi;
    }

    /**
     * Sets the value of the opi property.
     *
     */
    public void setOPI(boolean value) {
        this.opi = value;
    }

    /**
     * Checks whether the opi property is set.
     */
    public boolean isSetOPI() {
        return true;
    }

    /**
     * Gets the value of the mdid property.
     *
     */
    public long getMDID() {
        return mdid;
    }

    /**
     * Sets the value of the mdid property.
     *
     */
    public void setMDID(long value) {
        this.mdid = value;
    }

    /**
     * Checks whether the mdid property is set.
     */
    public boolean isSetMDID() {
        return true;
    }

    /**
     * Gets the value of the acs property.
     *
     */
    public boolean isACS() {
        return acs;
    }

    /**
     * Sets the value of the acs property.
     *
     */
    public void setACS(boolean value) {
        this.acs = value;
    }

    /**
     * Checks whether the acs property is set.
     */
    public boolean isSetACS() {
        return true;
    }

    /**
     * Gets the value of the asb property.
     *
     */
    public boolean isASB() {
        return asb;
    }

    /**
     * Sets the value of the asb property.
     *
     */
    public void setASB(boolean value) {
        this.asb = value;
    }

    /**
     * Checks whether the asb property is set.
     */
    public boolean isSetASB() {
        return true;
    }

    /**
     * Gets the value of the spn property.
     *
     */
    public short getSPN() {
        return spn;
    }

    /**
     * Sets the value of the spn property.
     *
     */
    public void setSPN(short value) {
        this.spn = value;
    }

    /**
     * Checks whether the spn property is set.
     */
    public boolean isSetSPN() {
        return true;
    }
}
