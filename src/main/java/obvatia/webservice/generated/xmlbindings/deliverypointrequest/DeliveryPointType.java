package obvatia.webservice.generated.xmlbindings.deliverypointrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.AddressType;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.TimeType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeliveryPointType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType name="DeliveryPointType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         <element name="DeliveryPointCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="Active" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="SortAddress" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="DeliveryAddress" type="AddressType" minOccurs="0"/>
 *         <element name="BusinessHours" type="BusinessHoursType" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="BreakStartTime" type="TimeType" minOccurs="0"/>
 *         <element name="BreakEndTime" type="TimeType" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryPointType", propOrder = { "customerNumber",
        "deliveryPointCode", "description", "active", "sortAddress",
        "deliveryAddress", "businessHours", "breakStartTime", "breakEndTime" })
public class DeliveryPointType {

    // Primitive, so an absent CustomerNumber reads as 0 and isSetCustomerNumber cannot tell.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    @XmlElement(name = "DeliveryPointCode", required = true)
    protected String deliveryPointCode;
    @XmlElement(name = "Description")
    protected String description;
    // Boxed Boolean so that an absent Active element stays null and is not read as false; unboxing
    // it without checking can throw.
    @XmlElement(name = "Active")
    protected Boolean active;
    @XmlElement(name = "SortAddress")
    protected String sortAddress;
    @XmlElement(name = "DeliveryAddress")
    protected AddressType deliveryAddress;
    // Optional and repeatable; zero entries is valid, and no ordering or uniqueness by day is
    // enforced here.
    @XmlElement(name = "BusinessHours")
    protected List<BusinessHoursType> businessHours;
    @XmlElement(name = "BreakStartTime")
    protected TimeType breakStartTime;
    @XmlElement(name = "BreakEndTime")
    protected TimeType breakEndTime;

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
     * Gets the value of the deliveryPointCode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDeliveryPointCode() {
        return deliveryPointCode;
    }

    /**
     * Sets the value of the deliveryPointCode property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDeliveryPointCode(String value) {
        this.deliveryPointCode = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the active property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isActive() {
        // The getter is named isActive but returns the boxed Boolean and may return null.
        return active;
    }

    /**
     * Sets the value of the active property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setActive(Boolean value) {
        this.active = value;
    }

    /**
     * Gets the value of the sortAddress property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSortAddress() {
        return sortAddress;
    }

    /**
     * Sets the value of the sortAddress property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setSortAddress(String value) {
        this.sortAddress = value;
    }

    /**
     * Gets the value of the deliveryAddress property.
     *
     * @return possible object is {@link AddressType }
     *
     */
    public AddressType getDeliveryAddress() {
        return deliveryAddress;
    }

    /**
     * Sets the value of the deliveryAddress property.
     *
     * @param value
     *            allowed object is {@link AddressType }
     *
     */
    public void setDeliveryAddress(AddressType value) {
        this.deliveryAddress = value;
    }

    /**
     * Gets the value of the businessHours property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the businessHours property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getBusinessHours().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BusinessHoursType }
     *
     *
     */
    public List<BusinessHoursType> getBusinessHours() {
        // The list is created on first access, so reading it on a point with no hours allocates an
        // empty list that still marshals to nothing.
        if (businessHours == null) {
            businessHours = new ArrayList<BusinessHoursType>();
        }
        return this.businessHours;
    }

    /**
     * Gets the value of the breakStartTime property.
     *
     * @return possible object is {@link TimeType }
     *
     */
    public TimeType getBreakStartTime() {
        return breakStartTime;
    }

    /**
     * Sets the value of the breakStartTime property.
     *
     * @param value
     *            allowed object is {@link TimeType }
     *
     */
    public void setBreakStartTime(TimeType value) {
        this.breakStartTime = value;
    }

    /**
     * Gets the value of the breakEndTime property.
     *
     * @return possible object is {@link TimeType }
     *
     */
    public TimeType getBreakEndTime() {
        return breakEndTime;
    }

    /**
     * Sets the value of the breakEndTime property.
     *
     * @param value
     *            allowed object is {@link TimeType }
     *
     */
    public void setBreakEndTime(TimeType value) {
        this.breakEndTime = value;
    }

    /**
     * Returns if the customerNumber is set
     */
    public boolean isSetCustomerNumber() {
        // Always true because the field is a primitive long.
        return true;
    }

    /**
     * Returns if the deliveryPointCode is set
     */
    public boolean isSetDeliveryPointCode() {
        return deliveryPointCode != null;
    }

    /**
     * Returns if the description is set
     */
    public boolean isSetDescription() {
        return description != null;
    }

    /**
     * Returns if the active is set
     */
    public boolean isSetActive() {
        return active != null;
    }

    /**
     * Returns if the sortAddress is set
     */
    public boolean isSetSortAddress() {
        return sortAddress != null;
    }

    /**
     * Returns if the deliveryAddress is set
     */
    public boolean isSetDeliveryAddress() {
        return deliveryAddress != null;
    }

    /**
     * Returns if the businessHours is set
     */
    public boolean isSetBusinessHours() {
        // An empty list reports unset, consistent with the element being optional.
        return (businessHours != null) && (!businessHours.isEmpty());
    }

    /**
     * Unset the businessHours
     */
    public void unsetBusinessHours() {
        businessHours = null;
    }

    /**
     * Returns if the breakStartTime is set
     */
    public boolean isSetBreakStartTime() {
        // The break start and end are checked separately; either one can be present without the
        // other.
        return breakStartTime != null;
    }

    /**
     * Returns if the breakEndTime is set
     */
    public boolean isSetBreakEndTime() {
        return breakEndTime != null;
    }

}
