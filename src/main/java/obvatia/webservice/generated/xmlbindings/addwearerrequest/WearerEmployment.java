/*
 * Binds one WearerEmployment entry of a Wearer. It holds sequence and credit counts as BigInteger,
 * department and distribution point numbers as primitive longs, several optional location and card
 * strings, and a nested list of WearerInventory items. Object fields use null for absent, while
 * the two long fields always carry a value that defaults to 0. The inventory list is created on
 * demand by its getter and filled in place.
 */
package obvatia.webservice.generated.xmlbindings.addwearerrequest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerEmployment", propOrder = {
    "sequenceNumber",
    "departmentNumber",
    "distributionPointNumber",
    "wearerFunctionCode",
    "deliveryPoint",
    "bank",
    "locker",
    "garmentDispenserCode",
    "cardNumber",
    "dispenseCredit",
    "wearerInventory"
})
public class WearerEmployment {

    // BigInteger leaves the value unbounded, and it is null when the element is absent.
    @XmlElement(name = "SequenceNumber")
    protected BigInteger sequenceNumber;
    // Primitive, so this element is always emitted, as 0 when never set. The distribution point
    // number behaves the same way.
    @XmlElement(name = "DepartmentNumber")
    protected long departmentNumber;
    @XmlElement(name = "DistributionPointNumber")
    protected long distributionPointNumber;
    @XmlElement(name = "WearerFunctionCode")
    protected String wearerFunctionCode;
    @XmlElement(name = "DeliveryPoint")
    protected String deliveryPoint;
    @XmlElement(name = "Bank")
    protected String bank;
    @XmlElement(name = "Locker")
    protected String locker;
    @XmlElement(name = "GarmentDispenserCode")
    protected String garmentDispenserCode;
    @XmlElement(name = "CardNumber")
    protected String cardNumber;
    @XmlElement(name = "DispenseCredit")
    protected BigInteger dispenseCredit;
    // Each WearerInventory element read is appended here in document order.
    @XmlElement(name = "WearerInventory")
    protected List<WearerInventory> wearerInventory;

    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(BigInteger value) {
        this.sequenceNumber = value;
    }

    public boolean isSetSequenceNumber() {
        return (this.sequenceNumber != null);
    }

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(long value) {
        this.departmentNumber = value;
    }

    // Always true because the primitive field has no unset state.
    public boolean isSetDepartmentNumber() {
        return true;
    }

    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    public void setDistributionPointNumber(long value) {
        this.distributionPointNumber = value;
    }

    // Always true for the same reason: 0 is indistinguishable from a missing number.
    public boolean isSetDistributionPointNumber() {
        return true;
    }

    public String getWearerFunctionCode() {
        return wearerFunctionCode;
    }

    public void setWearerFunctionCode(String value) {
        this.wearerFunctionCode = value;
    }

    // Checks only for null, so an empty string still counts as set. The other string fields here
    // follow the same rule.
    public boolean isSetWearerFunctionCode() {
        return (this.wearerFunctionCode != null);
    }

    public String getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(String value) {
        this.deliveryPoint = value;
    }

    public boolean isSetDeliveryPoint() {
        return (this.deliveryPoint != null);
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String value) {
        this.bank = value;
    }

    public boolean isSetBank() {
        return (this.bank != null);
    }

    public String getLocker() {
        return locker;
    }

    public void setLocker(String value) {
        this.locker = value;
    }

    public boolean isSetLocker() {
        return (this.locker != null);
    }

    public String getGarmentDispenserCode() {
        return garmentDispenserCode;
    }

    public void setGarmentDispenserCode(String value) {
        this.garmentDispenserCode = value;
    }

    public boolean isSetGarmentDispenserCode() {
        return (this.garmentDispenserCode != null);
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    public boolean isSetCardNumber() {
        return (this.cardNumber != null);
    }

    public BigInteger getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(BigInteger value) {
        this.dispenseCredit = value;
    }

    // Null means no DispenseCredit element was read or set.
    public boolean isSetDispenseCredit() {
        return (this.dispenseCredit != null);
    }

    // Returns the live list, creating it when it is null. With no setter, callers add inventory
    // items to it directly.
    public List<WearerInventory> getWearerInventory() {
        if (wearerInventory == null) {
            wearerInventory = new ArrayList<WearerInventory>();
        }
        return this.wearerInventory;
    }

    // Both null and empty read as unset.
    public boolean isSetWearerInventory() {
        return ((this.wearerInventory != null) && (!this.wearerInventory.isEmpty()));
    }

    // After this call, the next getter call starts a new empty list.
    public void unsetWearerInventory() {
        this.wearerInventory = null;
    }

}
