package obvatia.webservice.generated.xmlbindings.appcpdepartmentrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dl"
})
@XmlRootElement(name = "AppCPDepartmentRequest")
public class AppCPDepartmentRequest {

    // In this request DL is a single required timestamp element, unlike the response, where DL is
    // a repeated list of DeliveryDateType.
    @XmlElement(name = "DL", required = true)
    protected DateTimeStamp dl;
    // CID and WU are attributes on the root element, while DL is a child element; propOrder covers
    // only the elements.
    @XmlAttribute(name = "CID", required = true)
    protected BigInteger cid;
    @XmlAttribute(name = "WU", required = true)
    protected BigInteger wu;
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

    public boolean isSetDL() {
        // Returns false until a timestamp is set, since the required flag does not fill the field
        // in Java.
        return (this.dl!= null);
    }

    /**
     * Gets the value of the cid property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCID() {
        return cid;
    }

    /**
     * Sets the value of the cid property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCID(BigInteger value) {
        this.cid = value;
    }

    public boolean isSetCID() {
        return (this.cid!= null);
    }

    /**
     * Gets the value of the wu property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getWU() {
        return wu;
    }

    /**
     * Sets the value of the wu property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setWU(BigInteger value) {
        this.wu = value;
    }

    public boolean isSetWU() {
        return (this.wu!= null);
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

    public boolean isSetPh() {
        return (this.ph!= null);
    }

}
