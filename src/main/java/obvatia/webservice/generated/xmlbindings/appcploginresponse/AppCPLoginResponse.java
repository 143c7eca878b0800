package obvatia.webservice.generated.xmlbindings.appcploginresponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 *       &lt;sequence maxOccurs="unbounded">
 *         &lt;element name="C" type="{http://obvatia/webservice/generated/xmlbindings/AppCPLoginResponse}CustType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Em" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LS" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="Ph" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="WM" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="WU" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="MQV" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="MQW" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="ADT" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "c"
})
@XmlRootElement(name = "AppCPLoginResponse")
public class AppCPLoginResponse {

    // The schema wraps C in an unbounded sequence, but the repeats collapse into this one list in
    // document order. C is marked required, yet a response without any C still unmarshals and
    // leaves this null, so read it through getC() or isSetC().
    @XmlElement(name = "C", required = true)
    protected List<CustType> c;
    // Every attribute of the response is optional, so each getter below may return null; check the
    // matching isSet method first.
    @XmlAttribute(name = "Em")
    protected String em;
    // xs:integer maps to BigInteger, so values never overflow; compare them with equals or
    // compareTo.
    @XmlAttribute(name = "LS")
    protected BigInteger ls;
    // Ph also appears on the login request; the two are separate fields, and nothing here links
    // them.
    @XmlAttribute(name = "Ph")
    protected String ph;
    @XmlAttribute(name = "WM")
    protected String wm;
    @XmlAttribute(name = "WU")
    protected BigInteger wu;
    @XmlAttribute(name = "MQV")
    protected BigInteger mqv;
    @XmlAttribute(name = "MQW")
    protected BigInteger mqw;
    @XmlAttribute(name = "ADT")
    protected BigInteger adt;

    /**
     * Gets the value of the c property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the c property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getC().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CustType }
     * 
     * 
     */
    public List<CustType> getC() {
        // Never returns null: the first call creates and keeps an empty list, so a response built
        // in code is filled through it.
        if (c == null) {
            c = new ArrayList<CustType>();
        }
        return this.c;
    }

    /**
     * Returns true if the c property is not null and not empty.
     * 
     */
    public boolean isSetC() {
        // An empty list counts as unset, so calling getC() alone never makes this true.
        return ((this.c!= null)&&(!this.c.isEmpty()));
    }

    /**
     * Unsets the value of the c property.
     * 
     */
    public void unsetC() {
        // Detaches any list handed out earlier; the next getC() returns a new empty list.
        this.c = null;
    }

    /**
     * Gets the value of the em property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEm() {
        return em;
    }

    /**
     * Sets the value of the em property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEm(String value) {
        this.em = value;
    }

    /**
     * Returns true if the em property is not null.
     * 
     */
    public boolean isSetEm() {
        // Tests for null only; an empty Em string counts as set.
        return (this.em!= null);
    }

    /**
     * Gets the value of the ls property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getLS() {
        return ls;
    }

    /**
     * Sets the value of the ls property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setLS(BigInteger value) {
        this.ls = value;
    }

    /**
     * Returns true if the ls property is not null.
     * 
     */
    public boolean isSetLS() {
        return (this.ls!= null);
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
     * Returns true if the ph property is not null.
     * 
     */
    public boolean isSetPh() {
        return (this.ph!= null);
    }

    /**
     * Gets the value of the wm property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWM() {
        return wm;
    }

    /**
     * Sets the value of the wm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWM(String value) {
        this.wm = value;
    }

    /**
     * Returns true if the wm property is not null.
     * 
     */
    public boolean isSetWM() {
        return (this.wm!= null);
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
        // Returns null when WU was absent; no default of zero is supplied.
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

    /**
     * Returns true if the wu property is not null.
     * 
     */
    public boolean isSetWU() {
        return (this.wu!= null);
    }

    /**
     * Gets the value of the mqv property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMQV() {
        return mqv;
    }

    /**
     * Sets the value of the mqv property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMQV(BigInteger value) {
        this.mqv = value;
    }

    /**
     * Returns true if the mqv property is not null.
     * 
     */
    public boolean isSetMQV() {
        return (this.mqv!= null);
    }

    /**
     * Gets the value of the mqw property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getMQW() {
        return mqw;
    }

    /**
     * Sets the value of the mqw property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setMQW(BigInteger value) {
        // Passing null removes MQW from marshalled output and makes isSetMQW() false.
        this.mqw = value;
    }

    /**
     * Returns true if the mqw property is not null.
     * 
     */
    public boolean isSetMQW() {
        return (this.mqw!= null);
    }

    /**
     * Gets the value of the adt property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getADT() {
        return adt;
    }

    /**
     * Sets the value of the adt property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setADT(BigInteger value) {
        this.adt = value;
    }

    /**
     * Returns true if the adt property is not null.
     * 
     */
    public boolean isSetADT() {
        return (this.adt!= null);
    }

}
