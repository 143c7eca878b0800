package obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rentalQtyAdjustment"
})
@XmlRootElement(name = "RentalQtyAdjustmentRequest")
public class RentalQtyAdjustmentRequest {

    // The schema requires at least one adjustment, but the list may still be empty or null in
    // memory.
    @XmlElement(name = "RentalQtyAdjustment", required = true)
    protected List<RentalQtyAdjustmentType> rentalQtyAdjustment;

    /**
     * Gets the value of the rentalQtyAdjustment property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the rentalQtyAdjustment property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRentalQtyAdjustment().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RentalQtyAdjustmentType }
     * 
     * 
     */
    public List<RentalQtyAdjustmentType> getRentalQtyAdjustment() {
        // The list is created lazily, so the getter never returns null and callers add items
        // through the list it returns.
        if (rentalQtyAdjustment == null) {
            rentalQtyAdjustment = new ArrayList<RentalQtyAdjustmentType>();
        }
        return this.rentalQtyAdjustment;
    }

    /**
     * Gets a value indicating whether the rentalQtyAdjustment property is set.
     * 
     * @return
     *     returns true if the rentalQtyAdjustment property is set.
     *     
     */
    public boolean isSetRentalQtyAdjustment() {
        // Both a null list and an empty list count as not set, so clearing the list has the same
        // effect as calling unset.
        return ((this.rentalQtyAdjustment!= null)&&(!this.rentalQtyAdjustment.isEmpty()));
    }

    /**
     * Unset the value of the rentalQtyAdjustment property.
     * 
     */
    public void unsetRentalQtyAdjustment() {
        // After unset, the next get call starts a new empty list, and any list obtained earlier is
        // no longer linked to this object.
        this.rentalQtyAdjustment = null;
    }

}
