package obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="PNID" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" />
 *       &lt;attribute name="CPID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SC" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PackingAssistantContainerScanResponse")
public class PackingAssistantContainerScanResponse
{
    /**
     * PNID is boxed so the attribute can be left out; unsignedInt values can exceed int, so Long
     * is used.
     */
    @XmlAttribute(name = "PNID")
    protected Long pnid;
    /**
     * A null CPID drops the attribute from the output.
     */
    @XmlAttribute(name = "CPID")
    protected String cpid;
    /**
     * A null SC leaves the attribute out of the output.
     */
    @XmlAttribute(name = "SC")
    protected String sc;

    /**
     * Gets the value of the pnid property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getPNID()
    {
        return pnid;
    }

    /**
     * Sets the value of the pnid property.
     * 
     * @param value
     *     allowed object is
     *     {@link long }
     *     
     */
    public void setPNID( long value )
    {
        // The argument is autoboxed, so after this call isSetPNID returns true.
        this.pnid = value;
    }

    /**
     * Checks whether the pnid property is set.
     *
     * @return
     *     true if the property is not null
     *
     */
    public boolean isSetPNID()
    {
        // Null is the only unset state; a PNID of 0 is still set.
        return this.pnid != null;
    }

    /**
     * Clears the pnid property.
     * 
     */
    public void unsetPNID()
    {
        // After this call the PNID attribute is not written.
        this.pnid = null;
    }

    /**
     * Gets the value of the cpid property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCPID()
    {
        return cpid;
    }

    /**
     * Sets the value of the cpid property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCPID( String value )
    {
        this.cpid = value;
    }

    /**
     * Checks whether the cpid property is set.
     *
     * @return
     *     true if the property is not null
     *
     */
    public boolean isSetCPID()
    {
        // An empty CPID string still counts as set.
        return this.cpid != null;
    }

    /**
     * Gets the value of the sc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSC() {
        return sc;
    }

    /**
     * Sets the value of the sc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSC( String value )
    {
        this.sc = value;
    }

    /**
     * Checks whether the sc property is set.
     *
     * @return
     *     true if the property is not null
     *
     */
    public boolean isSetSC()
    {
        // An empty SC string still counts as set.
        return this.sc != null;
    }
}
