package obvatia.webservice.generated.xmlbindings.extservicedaysrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExtServiceDaysType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtServiceDaysType", propOrder = {
    "customerNumber",
    "fromDate",
    "toDate",
    "languageCode",
    "deliveryPointCode"
})
public class ExtServiceDaysType {

    // A primitive long cannot be null, so an absent CustomerNumber element reads back as 0 and
    // cannot be told apart from an explicit zero.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // Both dates are marked required, yet either may still be null after unmarshalling if the
    // sender omitted it.
    @XmlElement(name = "FromDate", required = true)
    protected DateTimeStamp fromDate;
    @XmlElement(name = "ToDate", required = true)
    protected DateTimeStamp toDate;
    // Optional string; null leaves the element out of the output, while an empty string still
    // writes an empty element.
    @XmlElement(name = "LanguageCode")
    protected String languageCode;
    @XmlElement(name = "DeliveryPointCode")
    protected String deliveryPointCode;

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
        // Setting 0 still writes a CustomerNumber element, because primitives are always
        // marshalled.
        this.customerNumber = value;
    }

    /**
     * Checks whether the customerNumber property is set; always true for a primitive.
     * 
     */
    public boolean isSetCustomerNumber() {
        // Always true because the field is primitive, so callers cannot use this check to detect a
        // missing customer number.
        return true;
    }

    /**
     * Gets the value of the fromDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getFromDate() {
        return fromDate;
    }

    /**
     * Sets the value of the fromDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setFromDate(DateTimeStamp value) {
        this.fromDate = value;
    }

    /**
     * Checks whether the fromDate property is set.
     * 
     */
    public boolean isSetFromDate() {
        // Only checks for presence; nothing here checks that fromDate precedes toDate or that its
        // parts are in range.
        return (this.fromDate != null);
    }

    /**
     * Gets the value of the toDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getToDate() {
        return toDate;
    }

    /**
     * Sets the value of the toDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setToDate(DateTimeStamp value) {
        this.toDate = value;
    }

    /**
     * Checks whether the toDate property is set.
     * 
     */
    public boolean isSetToDate() {
        return (this.toDate != null);
    }

    /**
     * Gets the value of the languageCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Sets the value of the languageCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    /**
     * Checks whether the languageCode property is set.
     * 
     */
    public boolean isSetLanguageCode() {
        // An empty string counts as set, since only null is tested.
        return (this.languageCode != null);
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
     * Checks whether the deliveryPointCode property is set.
     * 
     */
    public boolean isSetDeliveryPointCode() {
        // As with languageCode, only null counts as unset.
        return (this.deliveryPointCode != null);
    }

}
