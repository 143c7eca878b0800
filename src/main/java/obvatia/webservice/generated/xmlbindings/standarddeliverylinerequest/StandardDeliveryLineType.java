/*
 * Binds one standard delivery line. It holds the product-list reference it applies to, optional
 * scheme and season codes, activity, change and renewal timestamps, a location and a packing
 * remark, free and rented quantities, two flags, and a list of per-day delivery amounts. Each
 * scalar field has a getter, a setter and an isSet method that checks for null. The amount list
 * has no setter and is created the first time it is read.
 */
package obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order on output, so reordering it changes the XML that a receiver
 * sees; keep it in step with the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryLineType", propOrder = {
    "productListPerDistributionPoint",
    "deliverySchemeCode",
    "seasonCode",
    "dateActive",
    "dateInactive",
    "dateOfChange",
    "location",
    "remarkForPackingInstructions",
    "fixedRentQuantity",
    "qtyFreeOfCharge",
    "freeQtyFrequency",
    "averageBasedStandard",
    "renewal",
    "renewalStartDate",
    "renewalEndDate",
    "standardDeliveryAmount"
})
public class StandardDeliveryLineType {

    // This is the only element marked required, and callers can check it with
    // isSetProductListPerDistributionPoint before marshalling.
    @XmlElement(name = "ProductListPerDistributionPoint", required = true)
    protected UniquePLPDPType productListPerDistributionPoint;
    @XmlElement(name = "DeliverySchemeCode")
    protected String deliverySchemeCode;
    @XmlElement(name = "SeasonCode")
    protected String seasonCode;
    // Dates use DateTimeStamp from the shared generic types package rather than a Java date type,
    // so their text form is whatever that class binds.
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;
    @XmlElement(name = "DateOfChange")
    protected DateTimeStamp dateOfChange;
    @XmlElement(name = "Location")
    protected String location;
    @XmlElement(name = "RemarkForPackingInstructions")
    protected String remarkForPackingInstructions;
    // The schema type unsignedInt runs to 4294967295, which is past Integer.MAX_VALUE, so the
    // value is held as a Long; null means the element was absent.
    @XmlElement(name = "FixedRentQuantity")
    @XmlSchemaType(name = "unsignedInt")
    protected Long fixedRentQuantity;
    @XmlElement(name = "QtyFreeOfCharge")
    @XmlSchemaType(name = "unsignedInt")
    protected Long qtyFreeOfCharge;
    // No schema type is given, so this binds as xs:integer, which has no size limit and therefore
    // maps to BigInteger.
    @XmlElement(name = "FreeQtyFrequency")
    protected BigInteger freeQtyFrequency;
    // Boxed Boolean, so it has three states: true, false and absent (null).
    @XmlElement(name = "AverageBasedStandard")
    protected Boolean averageBasedStandard;
    @XmlElement(name = "Renewal")
    protected Boolean renewal;
    // Renewal start and end are separate optional timestamps, and nothing here checks that the end
    // follows the start or that Renewal is true when they are set.
    @XmlElement(name = "RenewalStartDate")
    protected DateTimeStamp renewalStartDate;
    @XmlElement(name = "RenewalEndDate")
    protected DateTimeStamp renewalEndDate;
    // Holds any number of StandardDeliveryAmount elements in document order, and it is filled only
    // through getStandardDeliveryAmount.
    @XmlElement(name = "StandardDeliveryAmount")
    protected List<StandardDeliveryAmountType> standardDeliveryAmount;

    
    public UniquePLPDPType getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    
    public void setProductListPerDistributionPoint(UniquePLPDPType value) {
        this.productListPerDistributionPoint = value;
    }

    
    public boolean isSetProductListPerDistributionPoint() {
        return (this.productListPerDistributionPoint!= null);
    }

    
    public String getDeliverySchemeCode() {
        return deliverySchemeCode;
    }

    
    public void setDeliverySchemeCode(String value) {
        this.deliverySchemeCode = value;
    }

    
    public boolean isSetDeliverySchemeCode() {
        // An empty string still counts as set; only null reads as unset.
        return (this.deliverySchemeCode!= null);
    }

    
    public String getSeasonCode() {
        return seasonCode;
    }

    
    public void setSeasonCode(String value) {
        this.seasonCode = value;
    }

    
    public boolean isSetSeasonCode() {
        return (this.seasonCode!= null);
    }

    
    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    
    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    
    public boolean isSetDateActive() {
        return (this.dateActive!= null);
    }

    
    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    
    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    
    public boolean isSetDateInactive() {
        return (this.dateInactive!= null);
    }

    
    public DateTimeStamp getDateOfChange() {
        return dateOfChange;
    }

    
    public void setDateOfChange(DateTimeStamp value) {
        this.dateOfChange = value;
    }

    
    public boolean isSetDateOfChange() {
        return (this.dateOfChange!= null);
    }

    
    public String getLocation() {
        return location;
    }

    
    public void setLocation(String value) {
        this.location = value;
    }

    
    public boolean isSetLocation() {
        return (this.location!= null);
    }

    
    public String getRemarkForPackingInstructions() {
        return remarkForPackingInstructions;
    }

    
    public void setRemarkForPackingInstructions(String value) {
        this.remarkForPackingInstructions = value;
    }

    
    public boolean isSetRemarkForPackingInstructions() {
        return (this.remarkForPackingInstructions!= null);
    }

    
    public Long getFixedRentQuantity() {
        return fixedRentQuantity;
    }

    
    public void setFixedRentQuantity(Long value) {
        this.fixedRentQuantity = value;
    }

    
    public boolean isSetFixedRentQuantity() {
        return (this.fixedRentQuantity!= null);
    }

    
    public Long getQtyFreeOfCharge() {
        return qtyFreeOfCharge;
    }

    
    public void setQtyFreeOfCharge(Long value) {
        this.qtyFreeOfCharge = value;
    }

    
    public boolean isSetQtyFreeOfCharge() {
        return (this.qtyFreeOfCharge!= null);
    }

    
    public BigInteger getFreeQtyFrequency() {
        return freeQtyFrequency;
    }

    
    public void setFreeQtyFrequency(BigInteger value) {
        this.freeQtyFrequency = value;
    }

    
    public boolean isSetFreeQtyFrequency() {
        return (this.freeQtyFrequency!= null);
    }

    
    // Returns the boxed value, so unboxing it into a boolean throws a NullPointerException when
    // the element was absent.
    public Boolean isAverageBasedStandard() {
        return averageBasedStandard;
    }

    
    public void setAverageBasedStandard(Boolean value) {
        this.averageBasedStandard = value;
    }

    
    public boolean isSetAverageBasedStandard() {
        return (this.averageBasedStandard!= null);
    }

    
    // As with isAverageBasedStandard, null means the Renewal element was not present.
    public Boolean isRenewal() {
        return renewal;
    }

    
    public void setRenewal(Boolean value) {
        this.renewal = value;
    }

    
    public boolean isSetRenewal() {
        return (this.renewal!= null);
    }

    
    public DateTimeStamp getRenewalStartDate() {
        return renewalStartDate;
    }

    
    public void setRenewalStartDate(DateTimeStamp value) {
        this.renewalStartDate = value;
    }

    
    public boolean isSetRenewalStartDate() {
        return (this.renewalStartDate!= null);
    }

    
    public DateTimeStamp getRenewalEndDate() {
        return renewalEndDate;
    }

    
    public void setRenewalEndDate(DateTimeStamp value) {
        this.renewalEndDate = value;
    }

    
    public boolean isSetRenewalEndDate() {
        return (this.renewalEndDate!= null);
    }

    
    // Creates an empty ArrayList on first call and returns the field itself, so changes made to
    // the returned list are what gets marshalled.
    public List<StandardDeliveryAmountType> getStandardDeliveryAmount() {
        if (standardDeliveryAmount == null) {
            standardDeliveryAmount = new ArrayList<>();
        }
        return this.standardDeliveryAmount;
    }

    
    // Null and empty both count as unset, and an empty list produces no StandardDeliveryAmount
    // elements either way.
    public boolean isSetStandardDeliveryAmount() {
        return ((this.standardDeliveryAmount!= null)&&(!this.standardDeliveryAmount.isEmpty()));
    }

    
    // Drops the list, and a later getStandardDeliveryAmount call replaces it with a new empty one
    // rather than restoring the old entries.
    public void unsetStandardDeliveryAmount() {
        this.standardDeliveryAmount = null;
    }

}
