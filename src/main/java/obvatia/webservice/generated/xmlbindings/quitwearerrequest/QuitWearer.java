package obvatia.webservice.generated.xmlbindings.quitwearerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Primitive fields can never be null, so they are always written, with 0 or false when left unset.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuitWearer", propOrder = {
    "customerNumber",
    "wearerNumber",
    "dateInactive",
    "releaseLocker",
    "cancelWorkOrders"
})
public class QuitWearer {

    // No name is given here, so the element takes the field name "customerNumber", while its
    // siblings use capitalised names.
    protected long customerNumber;
    @XmlElement(name = "WearerNumber")
    protected long wearerNumber;
    @XmlElement(name = "DateInactive", required = true)
    protected DateTimeStamp dateInactive;
    @XmlElement(name = "ReleaseLocker")
    protected boolean releaseLocker;
    // This is a Boolean rather than a boolean, so an absent element stays null and can be told
    // apart from false.
    @XmlElement(name = "CancelWorkOrders")
    protected Boolean cancelWorkOrders;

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
     * Gets the value of the wearerNumber property.
     * 
     */
    public long getWearerNumber() {
        return wearerNumber;
    }

    /**
     * Sets the value of the wearerNumber property.
     * 
     */
    public void setWearerNumber(long value) {
        this.wearerNumber = value;
    }

    /**
     * Gets the value of the dateInactive property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    /**
     * Sets the value of the dateInactive property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    /**
     * Gets the value of the releaseLocker property.
     * 
     */
    public boolean isReleaseLocker() {
        return releaseLocker;
    }

    /**
     * Sets the value of the releaseLocker property.
     * 
     */
    public void setReleaseLocker(boolean value) {
        this.releaseLocker = value;
    }

    /**
     * Gets the value of the cancelWorkOrders property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCancelWorkOrders() {
        return cancelWorkOrders;
    }

    /**
     * Sets the value of the cancelWorkOrders property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCancelWorkOrders(Boolean value) {
        this.cancelWorkOrders = value;
    }

    // A primitive always holds a value, so this check can only report true. It cannot tell 0 from
    // an unset value.
    public boolean isSetCustomerNumber() {
        return true;
    }

    public boolean isSetWearerNumber() {
        return true;
    }

    // DateInactive is required, yet it stays null until it is set. Callers check it here before
    // marshalling.
    public boolean isSetDateInactive() {
        return (this.dateInactive!= null);
    }

    public boolean isSetReleaseLocker() {
        return true;
    }

    public boolean isSetCancelWorkOrders() {
        return (this.cancelWorkOrders!= null);
    }

}
