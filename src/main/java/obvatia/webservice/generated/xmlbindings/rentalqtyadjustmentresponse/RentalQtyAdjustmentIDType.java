package obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentresponse;

import obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest.RentalQtyAdjustmentType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RentalQtyAdjustmentIDType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RentalQtyAdjustmentIDType", propOrder = {
    "rentalQtyAdjustmentID",
    "rentalQtyAdjustment",
    "circInventory"
})
public class RentalQtyAdjustmentIDType {

    // As a primitive long, the ID is always written out and defaults to 0 when never set.
    @XmlElement(name = "RentalQtyAdjustment_ID")
    protected long rentalQtyAdjustmentID;
    // This echoes the adjustment type from the request package, so changes to that class also
    // change the shape of this response.
    @XmlElement(name = "RentalQtyAdjustment")
    protected RentalQtyAdjustmentType rentalQtyAdjustment;
    // The schema type is unsignedInt, which is why it is held in a Long; a negative value or one
    // above 4294967295 does not fit the schema.
    @XmlElement(name = "CircInventory")
    @XmlSchemaType(name = "unsignedInt")
    protected Long circInventory;

    /**
     * Gets the value of the rentalQtyAdjustmentID property.
     * 
     */
    public long getRentalQtyAdjustmentID() {
        return rentalQtyAdjustmentID;
    }

    /**
     * Sets the value of the rentalQtyAdjustmentID property.
     * 
     */
    public void setRentalQtyAdjustmentID(long value) {
        this.rentalQtyAdjustmentID = value;
    }

    /**
     * Gets a value indicating whether the rentalQtyAdjustmentID property is set.
     * 
     * @return
     *     always true
     *     
     */
    public boolean isSetRentalQtyAdjustmentID() {
        // The result is always true because a primitive has no unset state, so an ID of 0 cannot
        // be told apart from a missing one.
        return true;
    }

    /**
     * Gets the value of the rentalQtyAdjustment property.
     * 
     * @return
     *     possible object is
     *     {@link RentalQtyAdjustmentType }
     *     
     */
    public RentalQtyAdjustmentType getRentalQtyAdjustment() {
        return rentalQtyAdjustment;
    }

    /**
     * Sets the value of the rentalQtyAdjustment property.
     * 
     * @param value
     *     allowed object is
     *     {@link RentalQtyAdjustmentType }
     *     
     */
    public void setRentalQtyAdjustment(RentalQtyAdjustmentType value) {
        this.rentalQtyAdjustment = value;
    }

    /**
     * Gets a value indicating whether the rentalQtyAdjustment property is set.
     * 
     * @return
     *     returns true if the rentalQtyAdjustment property is set.
     *     
     */
    public boolean isSetRentalQtyAdjustment() {
        return (this.rentalQtyAdjustment!= null);
    }

    /**
     * Gets the value of the circInventory property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getCircInventory() {
        return circInventory;
    }

    /**
     * Sets the value of the circInventory property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setCircInventory(Long value) {
        this.circInventory = value;
    }

    /**
     * Gets a value indicating whether the circInventory property is set.
     * 
     * @return
     *     returns true if the circInventory property is set.
     *     
     */
    public boolean isSetCircInventory() {
        // A null CircInventory means the element is absent from the XML, not that the count is
        // zero.
        return (this.circInventory!= null);
    }

}
