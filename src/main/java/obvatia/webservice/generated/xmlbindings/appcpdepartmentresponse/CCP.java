package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="CPD" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="CPID" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="CPNR" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="CPCT" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "C.CP")
public class CCP {

    /**
     * Required only in the schema sense: unmarshalling without a validating schema still succeeds
     * when CPD is missing and leaves this null, so check isSetCPD() before use.
     */
    @XmlAttribute(name = "CPD", required = true)
    protected String cpd;
    /**
     * xs:integer maps to BigInteger, so values are unbounded and never overflow; compare them with
     * equals or compareTo, never with ==.
     */
    @XmlAttribute(name = "CPID", required = true)
    protected BigInteger cpid;
    @XmlAttribute(name = "CPNR", required = true)
    protected BigInteger cpnr;
    /**
     * CPCT is the one optional attribute of C.CP; a null value is left out of marshalled output.
     */
    @XmlAttribute(name = "CPCT")
    protected BigInteger cpct;

    /**
     * Gets the value of the cpd property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCPD() {
        return cpd;
    }

    /**
     * Sets the value of the cpd property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCPD(String value) {
        this.cpd = value;
    }

    /**
     * Returns true if the cpd property is not null.
     * 
     */
    public boolean isSetCPD() {
        // Tests for null only, so an empty CPD string still counts as set.
        return (this.cpd!= null);
    }

    /**
     * Gets the value of the cpid property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCPID() {
        return cpid;
    }

    /**
     * Sets the value of the cpid property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCPID(BigInteger value) {
        this.cpid = value;
    }

    /**
     * Returns true if the cpid property is not null.
     * 
     */
    public boolean isSetCPID() {
        return (this.cpid!= null);
    }

    /**
     * Gets the value of the cpnr property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCPNR() {
        return cpnr;
    }

    /**
     * Sets the value of the cpnr property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCPNR(BigInteger value) {
        this.cpnr = value;
    }

    /**
     * Returns true if the cpnr property is not null.
     * 
     */
    public boolean isSetCPNR() {
        return (this.cpnr!= null);
    }

    /**
     * Gets the value of the cpct property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCPCT() {
        return cpct;
    }

    /**
     * Sets the value of the cpct property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCPCT(BigInteger value) {
        // Passing null clears CPCT, so isSetCPCT() turns false and the attribute is omitted on
        // output.
        this.cpct = value;
    }

    /**
     * Returns true if the cpct property is not null.
     * 
     */
    public boolean isSetCPCT() {
        return (this.cpct!= null);
    }

}
