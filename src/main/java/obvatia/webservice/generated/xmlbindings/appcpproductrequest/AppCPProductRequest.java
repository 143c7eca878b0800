package obvatia.webservice.generated.xmlbindings.appcpproductrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * DL is the only child element; CP, WU and Ph are attributes and so fall outside propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dl"
})
@XmlRootElement(name = "AppCPProductRequest")
public class AppCPProductRequest {

    // Required only in the schema sense; a null DL is left out on marshal rather than rejected.
    @XmlElement(name = "DL", required = true)
    protected DateTimeStamp dl;
    // CP and WU are primitives, so unset values go out as 0.
    @XmlAttribute(name = "CP", required = true)
    protected long cp;
    @XmlAttribute(name = "WU", required = true)
    protected long wu;
    @XmlAttribute(name = "Ph")
    protected String ph;

    /**
     * Gets the value of the dl property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDL() {
        return dl;
    }

    /**
     * Sets the value of the dl property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDL(DateTimeStamp value) {
        this.dl = value;
    }

    /**
     * Gets a value indicating whether the dl property is set.
     * 
     */
    public boolean isSetDL() {
        return this.dl != null;
    }

    /**
     * Gets the value of the cp property.
     * 
     */
    public long getCP() {
        return cp;
    }

    /**
     * Sets the value of the cp property.
     * 
     */
    public void setCP(long value) {
        this.cp = value;
    }

    /**
     * Gets a value indicating whether the cp property is set.
     * 
     */
    public boolean isSetCP() {
        // Always true because the primitive field has no unset state.
        return true;
    }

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

}
