package obvatia.webservice.generated.xmlbindings.customerservicedaysresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for anonymous complex type.&lt;/p&gt;
 * 
 * &lt;p&gt;The following schema fragment specifies the expected 
content contained within this class.&lt;/p&gt;
 * 
 * &lt;pre&gt;
 * &lt;![CDATA[
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="CustomerServiceDays" type="{http://obvatia/webservice/generated/xmlbindings/CustomerServiceDaysResponse}CustomerServiceDaysType"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * ]]&gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerServiceDays"
})
@XmlRootElement(name = "CustomerServiceDaysResponse")
public class CustomerServiceDaysResponse {

    // Marked required, but without schema validation a missing element just leaves this null. A
    // null value is left out when marshalling.
    @XmlElement(name = "CustomerServiceDays", required = true)
    protected CustomerServiceDaysType customerServiceDays;

    /**
     * Gets the value of the customerServiceDays property.
     * 
     * @return
     *     possible object is
     *     {@link CustomerServiceDaysType }
     *     
     */
    public CustomerServiceDaysType getCustomerServiceDays() {
        // This can be null when the response lacked the element, so check isSetCustomerServiceDays
        // before walking weeks or months.
        return customerServiceDays;
    }

    /**
     * Sets the value of the customerServiceDays property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomerServiceDaysType }
     *     
     */
    public void setCustomerServiceDays(CustomerServiceDaysType value) {
        this.customerServiceDays = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetCustomerServiceDays() {
        // Only null counts as unset. An instance with empty week and month lists still reports
        // true.
        return (this.customerServiceDays != null);
    }

}
