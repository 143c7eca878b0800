package obvatia.webservice.generated.xmlbindings.customerresponse;

import obvatia.webservice.generated.xmlbindings.customerrequest.CustomerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for CustomerIDType 
complex type.&lt;/p&gt;
 * 
 * &lt;pre&gt;
 * &lt;![CDATA[
 * &lt;complexType name="CustomerIDType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Customer_ID" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="Customer" type="{http://obvatia/webservice/generated/xmlbindings/CustomerRequest}CustomerType" minOccurs="0"/&gt;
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
@XmlType(name = "CustomerIDType", propOrder = {
    "customerID",
    "customer"
})
public class CustomerIDType {

    // A primitive long cannot be null, so a missing Customer_ID element reads as 0. A real 0 and
    // an absent element cannot be told apart.
    @XmlElement(name = "Customer_ID")
    protected long customerID;
    // This element is optional. It stays null when the XML has no Customer child, and a null value
    // is left out when marshalling.
    @XmlElement(name = "Customer")
    protected CustomerType customer;

    /**
     * Gets the value of the customerID property.
     * 
     */
    public long getCustomerID() {
        return customerID;
    }

    /**
     * Sets the value of the customerID property.
     * 
     */
    public void setCustomerID(long value) {
        this.customerID = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetCustomerID() {
        // A primitive has no unset state, so this always reports true, even when the value is the
        // default 0.
        return true;
    }

    /**
     * Gets the value of the customer property.
     * 
     * @return
     *     possible object is
     *     {@link CustomerType }
     *     
     */
    public CustomerType getCustomer() {
        return customer;
    }

    /**
     * Sets the value of the customer property.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomerType }
     *     
     */
    public void setCustomer(CustomerType value) {
        this.customer = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetCustomer() {
        return (this.customer != null);
    }

}
