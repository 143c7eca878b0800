package obvatia.webservice.generated.xmlbindings.appcplogoutrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so marshalling ignores the accessors and reads the fields as they
 * stand.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AppCPLogoutRequest")
public class AppCPLogoutRequest {

    /**
     * A primitive long cannot be null, so an unset WU is written as 0 and can't be told apart from
     * an explicit 0.
     */
    @XmlAttribute(name = "WU", required = true)
    protected long wu;
    @XmlAttribute(name = "Ph")
    protected String ph;
    @XmlAttribute(name = "C")
    protected Boolean c;

    /**
     * Gets the value of the wu property.
     * 
     */
    public long getWU() {
        return wu;
    }

    /**
     * Sets the value of the wu property.
     * 
     */
    public void setWU(long value) {
        this.wu = value;
    }

    /**
     * Gets a value indicating whether the wu property is set.
     * 
     */
    public boolean isSetWU() {
        // Always true because the primitive field has no unset state.
        return true;
    }

    /**
     * Gets the value of the ph property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPh() {
        return ph;
    }

    /**
     * Sets the value of the ph property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPh(String value) {
        this.ph = value;
    }

    /**
     * Gets a value indicating whether the ph property is set.
     * 
     */
    public boolean isSetPh() {
        return this.ph != null;
    }

    /**
     * Gets the value of the c property, or false when it is not set.
     *
     */
    public boolean isC() {
        // Absent C reads as false, so isSetC is the only way to tell absent from an explicit
        // false.
        if (c == null) {
            return false;
        } else {
            return c;
        }
    }

    /**
     * Sets the value of the c property.
     * 
     */
    public void setC(boolean value) {
        this.c = value;
    }

    /**
     * Gets a value indicating whether the c property is set.
     * 
     */
    public boolean isSetC() {
        return (this.c!= null);
    }

    /**
     * Unsets the c property by setting 
     * the backing field to null.
     * 
     */
    public void unsetC() {
        this.c = null;
    }

}
