package obvatia.webservice.generated.xmlbindings.addlockerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Locker complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Locker">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="customerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Bank" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Locker" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="DeliveryPointCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Active" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Locker", propOrder = {
    "customerNumber",
    "bank",
    "locker",
    "deliveryPointCode",
    "remark",
    "active"
})
public class Locker {

    // A primitive long always has a value, so customerNumber is always written, as 0 if never set.
    protected long customerNumber;
    // Bank is optional; null omits the element.
    @XmlElement(name = "Bank")
    protected String bank;
    // The XML element is named Locker, the same as the enclosing type, but here it holds a string.
    @XmlElement(name = "Locker", required = true)
    protected String locker;
    @XmlElement(name = "DeliveryPointCode", required = true)
    protected String deliveryPointCode;
    @XmlElement(name = "Remark")
    protected String remark;
    // Boolean rather than boolean so that an absent Active element stays null, distinct from
    // false.
    @XmlElement(name = "Active")
    protected Boolean active;

    /**
     * Gets the value of the customerNumber property.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Gets the value of the bank property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBank() {
        return bank;
    }

    /**
     * Sets the value of the bank property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBank(String value) {
        this.bank = value;
    }

    /**
     * Gets the value of the locker property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocker() {
        return locker;
    }

    /**
     * Sets the value of the locker property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocker(String value) {
        this.locker = value;
    }

    /**
     * Gets the value of the deliveryPointCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeliveryPointCode() {
        return deliveryPointCode;
    }

    /**
     * Sets the value of the deliveryPointCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeliveryPointCode(String value) {
        this.deliveryPointCode = value;
    }

    /**
     * Gets the value of the remark property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Gets the value of the active property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isActive() {
        // May return null when Active was absent, so unboxing it straight into a boolean throws
        // NullPointerException.
        return active;
    }

    /**
     * Sets the value of the active property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setActive(Boolean value) {
        this.active = value;
    }

    /**
     * Gets a value indicating whether the customerNumber property is set.
     * Contrary to it's name, no checking for null-ness is done. Use the convenience methods "isSet..." to detect whether values should be transmitted in a soap-message.
     * 
     * @see #getCustomerNumber
     */
    public boolean isSetCustomerNumber() {
        // Always true because a primitive cannot be null; a value of 0 cannot be told apart from
        // an unset one.
        return true;
    }

    /**
     * Gets a value indicating whether the bank property is set.
     *
     * @see #getBank
     */
    public boolean isSetBank() {
        return (this.bank!= null);
    }

    /**
     * Gets a value indicating whether the locker property is set.
     *
     * @see #getLocker
     */
    public boolean isSetLocker() {
        return (this.locker!= null);
    }

    /**
     * Gets a value indicating whether the deliveryPointCode property is set.
     *
     * @see #getDeliveryPointCode
     */
    public boolean isSetDeliveryPointCode() {
        return (this.deliveryPointCode!= null);
    }

    /**
     * Gets a value indicating whether the remark property is set.
     *
     * @see #getRemark
     */
    public boolean isSetRemark() {
        return (this.remark!= null);
    }

    /**
     * Gets a value indicating whether the active property is set.
     *
     * @see #isActive
     */
    public boolean isSetActive() {
        // Tells an absent Active element apart from an explicit false.
        return (this.active!= null);
    }

}
