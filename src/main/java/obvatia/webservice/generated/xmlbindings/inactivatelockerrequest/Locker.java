package obvatia.webservice.generated.xmlbindings.inactivatelockerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder list fixes the element order on output; it must name every bound field, or the
 * JAXB context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Locker", propOrder = {
    "customerNumber",
    "bank",
    "locker",
    "deliveryPointCode",
    "remark"
})
public class Locker {

    /**
     * (Variabele)klantnummer
     * 
     */
    protected long customerNumber;
    /**
     * Waarborgsom.
     * 
     */
    @XmlElement(name = "Bank")
    protected String bank;
    /**
     * Kluisje.
     * 
     */
    @XmlElement(name = "Locker", required = true)
    protected String locker;
    /**
     * De code van het afleverpunt waar het lid het kluisje zou kunnen ophalen.
     * 
     */
    @XmlElement(name = "DeliveryPointCode", required = true)
    protected String deliveryPointCode;
    /**
     * Opmerking in verband met het kluisje.
     * 
     */
    @XmlElement(name = "Remark")
    protected String remark;

    /**
     * (Variabele)klantnummer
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
     * Gets a value indicating whether {@link #customerNumber} is set.
     * 
     * @return
     *     returns true if {@link #customerNumber} is set.
     */
    public boolean isSetCustomerNumber() {
        // A primitive long always holds a value, 0 by default, so this cannot tell an unset number
        // from a real 0.
        return true;
    }

    /**
     * Waarborgsom.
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
     * Gets a value indicating whether {@link #bank} is set.
     * 
     * @return
     *     returns true if {@link #bank} is set.
     */
    public boolean isSetBank() {
        // Bank and Remark are optional, so a null here simply drops the element from the output.
        return (this.bank!= null);
    }

    /**
     * Kluisje.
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
     * Gets a value indicating whether {@link #locker} is set.
     * 
     * @return
     *     returns true if {@link #locker} is set.
     */
    public boolean isSetLocker() {
        return (this.locker!= null);
    }

    /**
     * De code van het afleverpunt waar het lid het kluisje zou kunnen ophalen.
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
     * Gets a value indicating whether {@link #deliveryPointCode} is set.
     * 
     * @return
     *     returns true if {@link #deliveryPointCode} is set.
     */
    public boolean isSetDeliveryPointCode() {
        return (this.deliveryPointCode!= null);
    }

    /**
     * Opmerking in verband met het kluisje.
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
     * Gets a value indicating whether {@link #remark} is set.
     * 
     * @return
     *     returns true if {@link #remark} is set.
     */
    public boolean isSetRemark() {
        return (this.remark!= null);
    }

}
