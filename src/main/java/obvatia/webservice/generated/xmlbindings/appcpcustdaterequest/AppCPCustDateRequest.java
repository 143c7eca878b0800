package obvatia.webservice.generated.xmlbindings.appcpcustdaterequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AppCPCustDateRequest")
public class AppCPCustDateRequest {

    /**
     * These values are XML attributes, not child elements; required is checked only by schema
     * validation, and the field can still be null in Java.
     */
    @XmlAttribute(name = "CID", required = true)
    protected BigInteger cid;
    @XmlAttribute(name = "WU", required = true)
    protected BigInteger wu;
    /**
     * Ph is optional and stays null when the attribute is left out.
     */
    @XmlAttribute(name = "Ph")
    protected String ph;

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
        // This checks only for null, so a value of zero still counts as set.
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
