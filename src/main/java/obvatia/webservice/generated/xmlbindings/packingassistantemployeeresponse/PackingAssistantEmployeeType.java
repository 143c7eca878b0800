package obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PackingAssistantEmployeeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PackingAssistantEmployeeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="EID" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="ENR" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="N" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantEmployeeType")
public class PackingAssistantEmployeeType {

    /**
     * EID, ENR and N map to XML attributes, not elements, so their names here must match the
     * attribute names exactly. The two longs are primitives and read as 0 when absent.
     */
    @XmlAttribute(name = "EID", required = true)
    protected long eid;
    @XmlAttribute(name = "ENR", required = true)
    protected long enr;
    @XmlAttribute(name = "N", required = true)
    protected String n;

    /**
     * Gets the value of the eid property.
     * 
     */
    public long getEID() {
        return eid;
    }

    /**
     * Sets the value of the eid property.
     * 
     */
    public void setEID(long value) {
        this.eid = value;
    }

    /**
     * Returns true if property eid is set.
     */
    public boolean isSetEID() {
        // Always true: a primitive attribute is written on every marshal, even when never
        // assigned.
        return true;
    }

    /**
     * Gets the value of the enr property.
     * 
     */
    public long getENR() {
        return enr;
    }

    /**
     * Sets the value of the enr property.
     * 
     */
    public void setENR(long value) {
        this.enr = value;
    }

    /**
     * Returns true if property enr is set.
     */
    public boolean isSetENR() {
        return true;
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
     * Returns true if property n is set.
     */
    public boolean isSetN() {
        // N is the only attribute here that can be unset; null means it is left out of the output.
        return (this.n!= null);
    }

}
