package obvatia.webservice.generated.xmlbindings.departmentrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Department Information.
 * 
 * <p>Java class for DepartmentType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="DepartmentType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DepartmentNumber" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="LegacyDepartmentCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CostCenterCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CostCenterDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ContactPersonNumber" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="Occupancy" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="Active" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="StandardPackAmount" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="SendDelNoteToEmail" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="SortAddress" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="BulkDeliveriesDept" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="ExcludeFromBulkDelivery" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="PlantDepartmentCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DeliveryMonday" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="DeliveryTuesday" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="DeliveryWednesday" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="DeliveryThursday" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="DeliveryFriday" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="DeliverySaturday" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="DeliverySunday" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DepartmentType", propOrder = {
    "customerNumber",
    "departmentNumber",
    "legacyDepartmentCode",
    "description",
    "costCenterCode",
    "costCenterDescription",
    "contactPersonNumber",
    "occupancy",
    "active",
    "standardPackAmount",
    "sendDelNoteToEmail",
    "sortAddress",
    "bulkDeliveriesDept",
    "excludeFromBulkDelivery",
    "plantDepartmentCode",
    "deliveryMonday",
    "deliveryTuesday",
    "deliveryWednesday",
    "deliveryThursday",
    "deliveryFriday",
    "deliverySaturday",
    "deliverySunday"
})
public class DepartmentType {

    // Primitive long, so it can never be absent: it defaults to 0 and is always written.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // BigInteger because xs:integer has no size limit; null means the element is left out.
    @XmlElement(name = "DepartmentNumber")
    protected BigInteger departmentNumber;
    @XmlElement(name = "LegacyDepartmentCode")
    protected String legacyDepartmentCode;
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "CostCenterCode")
    protected String costCenterCode;
    @XmlElement(name = "CostCenterDescription")
    protected String costCenterDescription;
    // Wrapper Long, unlike customerNumber, so that null can mean the optional element is absent.
    @XmlElement(name = "ContactPersonNumber")
    protected Long contactPersonNumber;
    // Unbounded xs:integer, held as BigInteger; null leaves the element out.
    @XmlElement(name = "Occupancy")
    protected BigInteger occupancy;
    // Boolean wrappers are used for every optional flag, so null, true and false are three
    // distinct states.
    @XmlElement(name = "Active")
    protected Boolean active;
    @XmlElement(name = "StandardPackAmount")
    protected Boolean standardPackAmount;
    @XmlElement(name = "SendDelNoteToEmail")
    protected Boolean sendDelNoteToEmail;
    @XmlElement(name = "SortAddress")
    protected String sortAddress;
    @XmlElement(name = "BulkDeliveriesDept")
    protected Boolean bulkDeliveriesDept;
    @XmlElement(name = "ExcludeFromBulkDelivery")
    protected Boolean excludeFromBulkDelivery;
    @XmlElement(name = "PlantDepartmentCode")
    protected String plantDepartmentCode;
    @XmlElement(name = "DeliveryMonday")
    protected Boolean deliveryMonday;
    @XmlElement(name = "DeliveryTuesday")
    protected Boolean deliveryTuesday;
    @XmlElement(name = "DeliveryWednesday")
    protected Boolean deliveryWednesday;
    @XmlElement(name = "DeliveryThursday")
    protected Boolean deliveryThursday;
    @XmlElement(name = "DeliveryFriday")
    protected Boolean deliveryFriday;
    @XmlElement(name = "DeliverySaturday")
    protected Boolean deliverySaturday;
    @XmlElement(name = "DeliverySunday")
    protected Boolean deliverySunday;

    /**
     * The Customer (Account) Number for which the Department belongs to.
     * 
     */
    public long getCustomerNumber() {
        // Returns 0 when the value was never set or was missing from the XML.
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
     * Returns true if customerNumber is set.
     * 
     */
    public boolean isSetCustomerNumber() {
        // Always true because a primitive cannot be unset, so 0 cannot be told apart from a
        // missing value.
        return true;
    }

    /**
     * The Department Number. Use this value for updates.
     * 
     */
    public BigInteger getDepartmentNumber() {
        // May be null when the element was absent.
        return departmentNumber;
    }

    /**
     * Sets the value of the departmentNumber property.
     * 
     */
    public void setDepartmentNumber(BigInteger value) {
        this.departmentNumber = value;
    }

    /**
     * Returns true if departmentNumber is set.
     * 
     */
    public boolean isSetDepartmentNumber() {
        // Only null counts as unset; BigInteger.ZERO counts as set.
        return (this.departmentNumber!= null);
    }

    /**
     * The User Defined Department Code.
     * 
     */
    public String getLegacyDepartmentCode() {
        return legacyDepartmentCode;
    }

    /**
     * Sets the value of the legacyDepartmentCode property.
     * 
     */
    public void setLegacyDepartmentCode(String value) {
        this.legacyDepartmentCode = value;
    }

    /**
     * Returns true if legacyDepartmentCode is set.
     * 
     */
    public boolean isSetLegacyDepartmentCode() {
        // An empty string counts as set; only null is unset.
        return (this.legacyDepartmentCode!= null);
    }

    /**
     * The Department Name.
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Returns true if description is set.
     * 
     */
    public boolean isSetDescription() {
        return (this.description!= null);
    }

    /**
     * The Cost Center Code.
     * 
     */
    public String getCostCenterCode() {
        return costCenterCode;
    }

    /**
     * Sets the value of the costCenterCode property.
     * 
     */
    public void setCostCenterCode(String value) {
        this.costCenterCode = value;
    }

    /**
     * Returns true if costCenterCode is set.
     * 
     */
    public boolean isSetCostCenterCode() {
        return (this.costCenterCode!= null);
    }

    /**
     * The Cost Center Description.
     * 
     */
    public String getCostCenterDescription() {
        return costCenterDescription;
    }

    /**
     * Sets the value of the costCenterDescription property.
     * 
     */
    public void setCostCenterDescription(String value) {
        this.costCenterDescription = value;
    }

    /**
     * Returns true if costCenterDescription is set.
     * 
     */
    public boolean isSetCostCenterDescription() {
        return (this.costCenterDescription!= null);
    }

    /**
     * The PartyNumber of the Default Contact Person for the Department.
     * 
     */
    public Long getContactPersonNumber() {
        // May be null; unboxing it into a long throws a NullPointerException.
        return contactPersonNumber;
    }

    /**
     * Sets the value of the contactPersonNumber property.
     * 
     */
    public void setContactPersonNumber(Long value) {
        this.contactPersonNumber = value;
    }

    /**
     * Returns true if contactPersonNumber is set.
     * 
     */
    public boolean isSetContactPersonNumber() {
        return (this.contactPersonNumber!= null);
    }

    /**
     * The maximum number of employees for the Department.
     * 
     */
    public BigInteger getOccupancy() {
        return occupancy;
    }

    /**
     * Sets the value of the occupancy property.
     * 
     */
    public void setOccupancy(BigInteger value) {
        this.occupancy = value;
    }

    /**
     * Returns true if occupancy is set.
     * 
     */
    public boolean isSetOccupancy() {
        return (this.occupancy!= null);
    }

    /**
     * Triggers if the Department is Active.
     * 
     */
    public Boolean isActive() {
        // Returns a Boolean, not a boolean, so a test such as if (isActive()) throws when the
        // value is null.
        return active;
    }

    /**
     * Sets the value of the active property.
     * 
     */
    public void setActive(Boolean value) {
        this.active = value;
    }

    /**
     * Returns true if active is set.
     * 
     */
    public boolean isSetActive() {
        // A value of false is still set; only null is unset.
        return (this.active!= null);
    }

    /**
     * Triggers if Standard Pack Amount is На бройка (true) ET На упаковка/тара/палет (false).
     * 
     */
    public Boolean isStandardPackAmount() {
        // Null means the element was absent, which is different from false.
        return standardPackAmount;
    }

    /**
     * Sets the value of the standardPackAmount property.
     * 
     */
    public void setStandardPackAmount(Boolean value) {
        this.standardPackAmount = value;
    }

    /**
     * Returns true if standardPackAmount is set.
     * 
     */
    public boolean isSetStandardPackAmount() {
        return (this.standardPackAmount!= null);
    }

    /**
     * Triggers if the Delivery Note (for the Department) will be send to Email.
     * 
     */
    public Boolean isSendDelNoteToEmail() {
        // Null means the element was absent, which is different from false.
        return sendDelNoteToEmail;
    }

    /**
     * Sets the value of the sendDelNoteToEmail property.
     * 
     */
    public void setSendDelNoteToEmail(Boolean value) {
        this.sendDelNoteToEmail = value;
    }

    /**
     * Returns true if sendDelNoteToEmail is set.
     * 
     */
    public boolean isSetSendDelNoteToEmail() {
        return (this.sendDelNoteToEmail!= null);
    }

    /**
     * The Sort Address.
     * 
     */
    public String getSortAddress() {
        return sortAddress;
    }

    /**
     * Sets the value of the sortAddress property.
     * 
     */
    public void setSortAddress(String value) {
        this.sortAddress = value;
    }

    /**
     * Returns true if sortAddress is set.
     * 
     */
    public boolean isSetSortAddress() {
        return (this.sortAddress!= null);
    }

    /**
     * Triggers if items for the Department are to be "bulk deliveries".
     * 
     */
    public Boolean isBulkDeliveriesDept() {
        // Null means the element was absent, which is different from false.
        return bulkDeliveriesDept;
    }

    /**
     * Sets the value of the bulkDeliveriesDept property.
     * 
     */
    public void setBulkDeliveriesDept(Boolean value) {
        this.bulkDeliveriesDept = value;
    }

    /**
     * Returns true if bulkDeliveriesDept is set.
     * 
     */
    public boolean isSetBulkDeliveriesDept() {
        return (this.bulkDeliveriesDept!= null);
    }

    /**
     * Triggers if the items that belong to the Department are to be excluded from "bulk deliveries".
     * 
     */
    public Boolean isExcludeFromBulkDelivery() {
        // Null means the element was absent, which is different from false.
        return excludeFromBulkDelivery;
    }

    /**
     * Sets the value of the excludeFromBulkDelivery property.
     * 
     */
    public void setExcludeFromBulkDelivery(Boolean value) {
        this.excludeFromBulkDelivery = value;
    }

    /**
     * Returns true if excludeFromBulkDelivery is set.
     * 
     */
    public boolean isSetExcludeFromBulkDelivery() {
        return (this.excludeFromBulkDelivery!= null);
    }

    /**
     * The User Defined Department Code of the Department for which this Department is a Plant.
     * 
     */
    public String getPlantDepartmentCode() {
        // May be null when the element was absent.
        return plantDepartmentCode;
    }

    /**
     * Sets the value of the plantDepartmentCode property.
     * 
     */
    public void setPlantDepartmentCode(String value) {
        this.plantDepartmentCode = value;
    }

    /**
     * Returns true if plantDepartmentCode is set.
     * 
     */
    public boolean isSetPlantDepartmentCode() {
        return (this.plantDepartmentCode!= null);
    }

    /**
     * Triggers if the Department should have deliveries on Monday.
     * 
     */
    public Boolean isDeliveryMonday() {
        // Each weekday flag is read on its own; null means the element was absent, and nothing
        // ties the seven flags together.
        return deliveryMonday;
    }

    /**
     * Sets the value of the deliveryMonday property.
     * 
     */
    public void setDeliveryMonday(Boolean value) {
        this.deliveryMonday = value;
    }

    /**
     * Returns true if deliveryMonday is set.
     * 
     */
    public boolean isSetDeliveryMonday() {
        return (this.deliveryMonday!= null);
    }

    /**
     * Triggers if the Department should have deliveries on Tuesday.
     * 
     */
    public Boolean isDeliveryTuesday() {
        return deliveryTuesday;
    }

    /**
     * Sets the value of the deliveryTuesday property.
     * 
     */
    public void setDeliveryTuesday(Boolean value) {
        this.deliveryTuesday = value;
    }

    /**
     * Returns true if deliveryTuesday is set.
     * 
     */
    public boolean isSetDeliveryTuesday() {
        return (this.deliveryTuesday!= null);
    }

    /**
     * Triggers if the Department should have deliveries on Wednesday.
     * 
     */
    public Boolean isDeliveryWednesday() {
        return deliveryWednesday;
    }

    /**
     * Sets the value of the deliveryWednesday property.
     * 
     */
    public void setDeliveryWednesday(Boolean value) {
        this.deliveryWednesday = value;
    }

    /**
     * Returns true if deliveryWednesday is set.
     * 
     */
    public boolean isSetDeliveryWednesday() {
        return (this.deliveryWednesday!= null);
    }

    /**
     * Triggers if the Department should have deliveries on Thursday.
     * 
     */
    public Boolean isDeliveryThursday() {
        return deliveryThursday;
    }

    /**
     * Sets the value of the deliveryThursday property.
     * 
     */
    public void setDeliveryThursday(Boolean value) {
        this.deliveryThursday = value;
    }

    /**
     * Returns true if deliveryThursday is set.
     * 
     */
    public boolean isSetDeliveryThursday() {
        return (this.deliveryThursday!= null);
    }

    /**
     * Triggers if the Department should have deliveries on Friday.
     * 
     */
    public Boolean isDeliveryFriday() {
        return deliveryFriday;
    }

    /**
     * Sets the value of the deliveryFriday property.
     * 
     */
    public void setDeliveryFriday(Boolean value) {
        this.deliveryFriday = value;
    }

    /**
     * Returns true if deliveryFriday is set.
     * 
     */
    public boolean isSetDeliveryFriday() {
        return (this.deliveryFriday!= null);
    }

    /**
     * Triggers if the Department should have deliveries on Saturday.
     * 
     */
    public Boolean isDeliverySaturday() {
        return deliverySaturday;
    }

    /**
     * Sets the value of the deliverySaturday property.
     * 
     */
    public void setDeliverySaturday(Boolean value) {
        this.deliverySaturday = value;
    }

    /**
     * Returns true if deliverySaturday is set.
     * 
     */
    public boolean isSetDeliverySaturday() {
        return (this.deliverySaturday!= null);
    }

    /**
     * Triggers if the Department should have deliveries on Sunday.
     * 
     */
    public Boolean isDeliverySunday() {
        return deliverySunday;
    }

    /**
     * Sets the value of the deliverySunday property.
     * 
     */
    public void setDeliverySunday(Boolean value) {
        this.deliverySunday = value;
    }

    /**
     * Returns true if deliverySunday is set.
     * 
     */
    public boolean isSetDeliverySunday() {
        return (this.deliverySunday!= null);
    }

}
