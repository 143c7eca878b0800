package obvatia.webservice.generated.xmlbindings.customerspecialchargerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB reads and writes them without going through the accessors,
 * and propOrder fixes the order of the child elements on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customerNumber",
    "specialChargeCode",
    "customerSpecialCharge"
})
@XmlRootElement(name = "CustomerSpecialChargeRequest")
public class CustomerSpecialChargeRequest {

    // A primitive long is never null, so an absent CustomerNumber element leaves the value at 0
    // rather than marking it unset.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    @XmlElement(name = "SpecialChargeCode")
    protected String specialChargeCode;
    @XmlElement(name = "CustomerSpecialCharge")
    protected CustomerSpecialChargeType customerSpecialCharge;

    /**
     * Récupère la valeur de la propriété customerNumber.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Définit la valeur de la propriété customerNumber.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    // This always returns true because a primitive cannot be unset, so 0 and a missing element
    // cannot be told apart.
    public boolean isSetCustomerNumber() {
        return true;
    }

    /**
     * Récupère la valeur de la propriété specialChargeCode.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSpecialChargeCode() {
        return specialChargeCode;
    }

    /**
     * Définit la valeur de la propriété specialChargeCode.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSpecialChargeCode(String value) {
        this.specialChargeCode = value;
    }

    // A null code means the SpecialChargeCode element is left out when the request is marshalled.
    public boolean isSetSpecialChargeCode() {
        return (this.specialChargeCode!= null);
    }

    /**
     * Récupère la valeur de la propriété customerSpecialCharge.
     * 
     * @return
     *     possible object is
     *     {@link CustomerSpecialChargeType }
     *     
     */
    public CustomerSpecialChargeType getCustomerSpecialCharge() {
        return customerSpecialCharge;
    }

    /**
     * Définit la valeur de la propriété customerSpecialCharge.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomerSpecialChargeType }
     *     
     */
    public void setCustomerSpecialCharge(CustomerSpecialChargeType value) {
        this.customerSpecialCharge = value;
    }

    // When this is null, the CustomerSpecialCharge element is left out of the request entirely.
    public boolean isSetCustomerSpecialCharge() {
        return (this.customerSpecialCharge!= null);
    }

}
