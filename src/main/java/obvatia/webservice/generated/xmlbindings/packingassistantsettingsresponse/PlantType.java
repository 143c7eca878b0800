package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Plant details arrive as attributes on one element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlantType")
public class PlantType {

    /**
     * A long, so a missing PID attribute reads as 0 rather than null.
     */
    @XmlAttribute(name = "PID", required = true)
    protected long pid;
    @XmlAttribute(name = "PN", required = true)
    protected String pn;
    @XmlAttribute(name = "S", required = true)
    protected String s;
    @XmlAttribute(name = "C", required = true)
    protected String c;
    @XmlAttribute(name = "ZIP", required = true)
    protected String zip;
    /**
     * ST is the only attribute here not marked required, so null is an expected value for it.
     */
    @XmlAttribute(name = "ST")
    protected String st;

    /**
     * Gets the value of the pid property.
     *
     */
    public long getPID() {
        return pid;
    }

    /**
     * Sets the value of the pid property.
     *
     */
    public void setPID(long value) {
        this.pid = value;
    }

    /**
     * Checks whether the pid property is set.
     */
    public boolean isSetPID() {
        // Always true because the field is a primitive; a missing PID cannot be told apart from 0.
        return true;
    }

    /**
     * Gets the value of the pn property.
     *
     * @return possible object is {@link String }
     */
    public String getPN() {
        return pn;
    }

    /**
     * Sets the value of the pn property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPN(String value) {
        this.pn = value;
    }

    /**
     * Checks whether the pn property is set.
     */
    public boolean isSetPN() {
        // The required string attributes can still be null after unmarshalling, because JAXB does
        // not enforce required.
        return (this.pn != null);
    }

    /**
     * Gets the value of the s property.
     *
     * @return possible object is {@link String }
     */
    public String getS() {
        return s;
    }

    /**
     * Sets the value of the s property.
     *
     * @param value allowed object is {@link String }
     */
    public void setS(String value) {
        this.s = value;
    }

    /**
     * Checks whether the s property is set.
     */
    public boolean isSetS() {
        return (this.s != null);
    }

    /**
     * Gets the value of the c property.
     *
     * @return possible object is {@link String }
     */
    public String getC() {
        return c;
    }

    /**
     * Sets the value of the c property.
     *
     * @param value allowed object is {@link String }
     */
    public void setC(String value) {
        this.c = value;
    }

    /**
     * Checks whether the c property is set.
     */
    public boolean isSetC() {
        return (this.c != null);
    }

    /**
     * Gets the value of the zip property.
     *
     * @return possible object is {@link String }
     */
    public String getZIP() {
        return zip;
    }

    /**
     * Sets the value of the zip property.
     *
     * @param value allowed object is {@link String }
     */
    public void setZIP(String value) {
        this.zip = value;
    }

    /**
     * Checks whether the zip property is set.
     */
    public boolean isSetZIP() {
        return (this.zip != null);
    }

    /**
     * Gets the value of the st property.
     *
     * @return possible object is {@link String }
     */
    public String getST() {
        return st;
    }

    /**
     * Sets the value of the st property.
     *
     * @param value allowed object is {@link String }
     */
    public void setST(String value) {
        this.st = value;
    }

    /**
     * Checks whether the st property is set.
     */
    public boolean isSetST() {
        return (this.st != null);
    }
}
