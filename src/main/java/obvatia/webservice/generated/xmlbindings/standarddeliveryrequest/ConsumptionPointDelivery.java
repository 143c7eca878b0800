package obvatia.webservice.generated.xmlbindings.standarddeliveryrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for ConsumptionPointDelivery complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConsumptionPointDelivery", propOrder = { "customerNumber", "departmentNumber", "consumptionPointNumber", "deliveryDate" })
public class ConsumptionPointDelivery {
    // Primitive fields are always marshalled, so zero is sent when never set.
    protected long customerNumber;

    // The boxed type lets the department be omitted: null leaves the element out.
    protected Long departmentNumber;

    // Like the customer number, this is written as zero when never set.
    protected long consumptionPointNumber;

    // Required by the schema, but nothing here stops a null value from being marshalled.
    @XmlElement(required = true)
    protected DateTimeStamp deliveryDate;

    /**
     * Gets the value of the customerNumber property.
     * 
     * @return the customerNumber as long
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     * 
     * @param number
     *            the customerNumber as long
     * 
     */
    public void setCustomerNumber(long number) {
        this.customerNumber = number;
    }

    // Always true because a primitive long cannot be unset.
    public boolean isSetCustomerNumber() {
        return true;
    }

    /**
     * Gets the value of the departmentNumber property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * Sets the value of the departmentNumber property.
     * 
     * @param number
     *            allowed object is {@link Long }
     * 
     */
    public void setDepartmentNumber(Long number) {
        this.departmentNumber = number;
    }
    
    // True only when a department number was set or present in the XML.
    public boolean isSetDepartmentNumber() {
        return (this.departmentNumber != null);
    }

    /**
     * Gets the value of the consumptionPointNumber property.
     * 
     * @return the consumptionPointNumber as long
     * 
     */
    public long getConsumptionPointNumber() {
        return consumptionPointNumber;
    }

    /**
     * Sets the value of the consumptionPointNumber property.
     * 
     * @param number
     *            the consumptionPointNumber as long
     * 
     */
    public void setConsumptionPointNumber(long number) {
        this.consumptionPointNumber = number;
    }

    // Always true because a primitive long cannot be unset.
    public boolean isSetConsumptionPointNumber() {
        return true;
    }

    /**
     * Gets the value of the deliveryDate property.
     * 
     * @return possible object is {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * Sets the value of the deliveryDate property.
     * 
     * @param value
     *            allowed object is {@link DateTimeStamp }
     * 
     */
    public void setDeliveryDate(DateTimeStamp value) {
        this.deliveryDate = value;
    }

    public boolean isSetDeliveryDate() {
        return (this.deliveryDate != null);
    }

}
