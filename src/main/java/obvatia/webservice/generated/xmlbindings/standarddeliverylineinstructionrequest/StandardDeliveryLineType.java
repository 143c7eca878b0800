package obvatia.webservice.generated.xmlbindings.standarddeliverylineinstructionrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.productlistperdistribrequest.UniquePLPDPType;
import obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest.StandardDeliveryAmountType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the marshalled element order. Reordering it changes the XML that is produced and
 * the XML that is expected.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryLineType", propOrder = {
    "productListPerDistributionPoint",
    "deliverySchemeCode",
    "seasonCode",
    "dateActive",
    "standarddeliverylineID",
    "dayNumber",
    "instructions"
})
public class StandardDeliveryLineType {

    // This holds a type from the product-list request package, so that package must also be known
    // to the same JAXB context.
    @XmlElement(name = "ProductListPerDistributionPoint")
    protected UniquePLPDPType productListPerDistributionPoint;
    @XmlElement(name = "DeliverySchemeCode")
    protected String deliverySchemeCode;
    @XmlElement(name = "SeasonCode")
    protected String seasonCode;
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;
    // A primitive long, so an absent Standarddeliveryline_ID reads as 0.
    @XmlElement(name = "Standarddeliveryline_ID")
    protected long standarddeliverylineID;
    // The schema type is unsignedInt, with a range from 0 to 4294967295. A long is used because
    // that range does not fit in a Java int. Negative values set here would not match the schema.
    @XmlElement(name = "DayNumber")
    @XmlSchemaType(name = "unsignedInt")
    protected long dayNumber;
    // Each instruction is a repeated Instructions element of the amount type from the line request
    // package, with no wrapper element.
    @XmlElement(name = "Instructions")
    protected List<StandardDeliveryAmountType> instructions;

    /**
     * Gets the value of the productListPerDistributionPoint property.
     * 
     * @return
     *     possible object is
     *     {@link UniquePLPDPType }
     *     
     */
    public UniquePLPDPType getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    /**
     * Sets the value of the productListPerDistributionPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link UniquePLPDPType }
     *     
     */
    public void setProductListPerDistributionPoint(UniquePLPDPType value) {
        this.productListPerDistributionPoint = value;
    }

    /**
     * Returns true if productListPerDistributionPoint is set.
     * 
     */
    public boolean isSetProductListPerDistributionPoint() {
        // This is true only once a reference has been assigned.
        return (this.productListPerDistributionPoint!= null);
    }

    /**
     * Gets the value of the deliverySchemeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDeliverySchemeCode() {
        return deliverySchemeCode;
    }

    /**
     * Sets the value of the deliverySchemeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDeliverySchemeCode(String value) {
        this.deliverySchemeCode = value;
    }

    /**
     * Returns true if deliverySchemeCode is set.
     * 
     */
    public boolean isSetDeliverySchemeCode() {
        // An empty string counts as set; only null counts as unset.
        return (this.deliverySchemeCode!= null);
    }

    /**
     * Gets the value of the seasonCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSeasonCode() {
        return seasonCode;
    }

    /**
     * Sets the value of the seasonCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSeasonCode(String value) {
        this.seasonCode = value;
    }

    /**
     * Returns true if seasonCode is set.
     * 
     */
    public boolean isSetSeasonCode() {
        // An empty string counts as set; only null counts as unset.
        return (this.seasonCode!= null);
    }

    /**
     * Gets the value of the dateActive property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    /**
     * Sets the value of the dateActive property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    /**
     * Returns true if dateActive is set.
     * 
     */
    public boolean isSetDateActive() {
        // This is false while dateActive is null.
        return (this.dateActive!= null);
    }

    /**
     * Gets the value of the standarddeliverylineID property.
     * 
     */
    public long getStandarddeliverylineID() {
        return standarddeliverylineID;
    }

    /**
     * Sets the value of the standarddeliverylineID property.
     * 
     */
    public void setStandarddeliverylineID(long value) {
        this.standarddeliverylineID = value;
    }

    /**
     * Returns true if standarddeliverylineID is set.
     * 
     */
    public boolean isSetStandarddeliverylineID() {
        // This always returns true for the primitive ID, so 0 and absent look the same.
        return true;
    }

    /**
     * Gets the value of the dayNumber property.
     * 
     */
    public long getDayNumber() {
        return dayNumber;
    }

    /**
     * Sets the value of the dayNumber property.
     * 
     */
    public void setDayNumber(long value) {
        // No range check is made here, even though the schema limits the value to unsignedInt.
        this.dayNumber = value;
    }

    /**
     * Returns true if dayNumber is set.
     * 
     */
    public boolean isSetDayNumber() {
        // This always returns true, because a primitive long has no unset state.
        return true;
    }

    /**
     * Gets the value of the instructions property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the instructions property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInstructions().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StandardDeliveryAmountType }
     * 
     * 
     */
    public List<StandardDeliveryAmountType> getInstructions() {
        // The list is created lazily, so this getter never returns null.
        if (instructions == null) {
            instructions = new ArrayList<StandardDeliveryAmountType>();
        }
        return this.instructions;
    }

    /**
     * Returns true if instructions is set.
     * 
     */
    public boolean isSetInstructions() {
        // This is false for both a null list and an empty list.
        return ((this.instructions!= null)&&(!this.instructions.isEmpty()));
    }

    // Setting the list to null drops all instructions; a later getter call starts a new empty
    // list.
    public void unsetInstructions() {
        this.instructions = null;
    }

}
