package obvatia.webservice.generated.xmlbindings.contactresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ContactCallType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ContactCallType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="CallNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="Status" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactCallType")
public class ContactCallType {

    /**
     * Required in the schema, but as a primitive it reads 0 when the attribute is absent on
     * unmarshal, so a missing value and a real zero look the same.
     */
    @XmlAttribute(name = "CallNumber", required = true)
    protected long callNumber;
    /**
     * Required in the schema, yet null until set or unmarshalled; marshalling with null simply
     * omits the attribute.
     */
    @XmlAttribute(name = "Status", required = true)
    protected String status;

    /**
     * Gets the value of the callNumber property.
     * 
     */
    public long getCallNumber() {
        return callNumber;
    }

    /**
     * Sets the value of the callNumber property.
     * 
     */
    public void setCallNumber(long value) {
        this.callNumber = value;
    }

    /**
     * Checks if the callNumber property is set; always true for a primitive.
     * 
     */
    public boolean isSetCallNumber() {
        // A primitive long always holds a value, so "set" cannot be told apart from "defaulted to
        // 0".
        return true;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Checks if the status property is set.
     * 
     */
    public boolean isSetStatus() {
        // Null means the attribute was absent or never assigned; an empty string still counts as
        // set.
        return (this.status != null);
    }

}
