package obvatia.webservice.generated.xmlbindings.appcploginresponse;

import obvatia.webservice.generated.xmlbindings.appcpcustdateresponse.DeliveryDateType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CustType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CustType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded">
 *         &lt;element name="DL" type="{http://obvatia/webservice/generated/xmlbindings/AppCPCustDateResponse}DeliveryDateType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="CID" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="N" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Ad" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustType", propOrder = {
    "dl"
})
public class CustType {

    // CustType has no root element annotation, so on its own it can only be marshalled by wrapping
    // it in a JAXBElement. DL uses DeliveryDateType from the appcpcustdateresponse package, while
    // the DL element itself is in this package's namespace. minOccurs is 0, so a customer may have
    // no DL and this may stay null.
    @XmlElement(name = "DL")
    protected List<DeliveryDateType> dl;
    // Required only in the schema sense; without validation a missing CID leaves this null.
    // BigInteger avoids overflow, so compare with equals.
    @XmlAttribute(name = "CID", required = true)
    protected BigInteger cid;
    @XmlAttribute(name = "N", required = true)
    protected String n;
    @XmlAttribute(name = "Ad", required = true)
    protected String ad;

    /**
     * Gets the value of the dl property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dl property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDL().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeliveryDateType }
     * 
     * 
     */
    public List<DeliveryDateType> getDL() {
        // Never returns null: the first call creates and keeps an empty list.
        if (dl == null) {
            dl = new ArrayList<DeliveryDateType>();
        }
        return this.dl;
    }

    /**
     * Returns true if the dl property is not null and not empty.
     * 
     */
    public boolean isSetDL() {
        // An empty list counts as unset; a customer with zero DL elements reports false.
        return ((this.dl!= null)&&(!this.dl.isEmpty()));
    }

    /**
     * Unsets the value of the dl property.
     * 
     */
    public void unsetDL() {
        // Detaches any list handed out earlier; the next getDL() returns a new empty one.
        this.dl = null;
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

    /**
     * Returns true if the cid property is not null.
     * 
     */
    public boolean isSetCID() {
        return (this.cid!= null);
    }

    /**
     * Gets the value of the n property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getN() {
        return n;
    }

    /**
     * Sets the value of the n property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setN(String value) {
        this.n = value;
    }

    /**
     * Returns true if the n property is not null.
     * 
     */
    public boolean isSetN() {
        // Tests for null only; an empty N string counts as set.
        return (this.n!= null);
    }

    /**
     * Gets the value of the ad property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAd() {
        return ad;
    }

    /**
     * Sets the value of the ad property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAd(String value) {
        this.ad = value;
    }

    /**
     * Returns true if the ad property is not null.
     * 
     */
    public boolean isSetAd() {
        return (this.ad!= null);
    }

}
