package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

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
 *       &lt;sequence>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/AppCPDepartmentResponse}C.CP" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="DEPD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="DEPID" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="DEPNR" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ccp"
})
@XmlRootElement(name = "DEP")
public class DEP {

    // C.CP children sit in the package namespace and keep their order. The schema asks for at
    // least one, but an element with none still unmarshals and leaves this null. The dotted name
    // must match the XML exactly.
    @XmlElement(name = "C.CP", required = true)
    protected List<CCP> ccp;
    // Required only in the schema sense; without validation a missing DEPD leaves this null.
    @XmlAttribute(name = "DEPD", required = true)
    protected String depd;
    // BigInteger holds any xs:integer without overflow; use equals or compareTo to match IDs.
    @XmlAttribute(name = "DEPID", required = true)
    protected BigInteger depid;
    @XmlAttribute(name = "DEPNR", required = true)
    protected BigInteger depnr;

    /**
     * Gets the value of the ccp property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ccp property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCCP().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CCP }
     * 
     * 
     */
    public List<CCP> getCCP() {
        // Never returns null: the first call creates and keeps an empty list, so a DEP built in
        // code can be filled through it.
        if (ccp == null) {
            ccp = new ArrayList<CCP>();
        }
        return this.ccp;
    }

    /**
     * Returns true if the ccp property is not null and not empty.
     * 
     */
    public boolean isSetCCP() {
        // An empty list counts as unset, so a DEP with zero C.CP children reports false here.
        return ((this.ccp!= null)&&(!this.ccp.isEmpty()));
    }

    /**
     * Unsets the value of the ccp property.
     * 
     */
    public void unsetCCP() {
        // Detaches any list handed out earlier; the next getCCP() returns a new empty one.
        this.ccp = null;
    }

    /**
     * Gets the value of the depd property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDEPD() {
        return depd;
    }

    /**
     * Sets the value of the depd property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDEPD(String value) {
        this.depd = value;
    }

    /**
     * Returns true if the depd property is not null.
     * 
     */
    public boolean isSetDEPD() {
        // Tests for null only; an empty DEPD string counts as set.
        return (this.depd!= null);
    }

    /**
     * Gets the value of the depid property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDEPID() {
        return depid;
    }

    /**
     * Sets the value of the depid property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDEPID(BigInteger value) {
        this.depid = value;
    }

    /**
     * Returns true if the depid property is not null.
     * 
     */
    public boolean isSetDEPID() {
        return (this.depid!= null);
    }

    /**
     * Gets the value of the depnr property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDEPNR() {
        return depnr;
    }

    /**
     * Sets the value of the depnr property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDEPNR(BigInteger value) {
        this.depnr = value;
    }

    /**
     * Returns true if the depnr property is not null.
     * 
     */
    public boolean isSetDEPNR() {
        return (this.depnr!= null);
    }

}
