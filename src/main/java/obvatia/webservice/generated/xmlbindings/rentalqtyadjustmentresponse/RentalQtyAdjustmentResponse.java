package obvatia.webservice.generated.xmlbindings.rentalqtyadjustmentresponse;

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
    "rentalQtyAdjustmentID"
})
@XmlRootElement(name = "RentalQtyAdjustmentResponse")
public class RentalQtyAdjustmentResponse {

    // There is no required flag here, so a response with no IDs is valid and its list simply stays
    // empty or null.
    @XmlElement(name = "RentalQtyAdjustmentID")
    protected List<RentalQtyAdjustmentIDType> rentalQtyAdjustmentID;

    /**
     * Gets the value of the rentalQtyAdjustmentID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the rentalQtyAdjustmentID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRentalQtyAdjustmentID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RentalQtyAdjustmentIDType }
     * 
     * 
     */
    public List<RentalQtyAdjustmentIDType> getRentalQtyAdjustmentID() {
        // The list is created lazily, so the getter never returns null and entries are added
        // through the list it returns.
        if (rentalQtyAdjustmentID == null) {
            rentalQtyAdjustmentID = new ArrayList<RentalQtyAdjustmentIDType>();
        }
        return this.rentalQtyAdjustmentID;
    }

    /**
     * Gets a value indicating whether the rentalQtyAdjustmentID property is set.
     * 
     * @return
     *     returns true if the rentalQtyAdjustmentID property is set.
     *     
     */
    public boolean isSetRentalQtyAdjustmentID() {
        // A null list and an empty list both count as not set.
        return ((this.rentalQtyAdjustmentID!= null)&&(!this.rentalQtyAdjustmentID.isEmpty()));
    }

    /**
     * Unset the value of the rentalQtyAdjustmentID property.
     * 
     */
    public void unsetRentalQtyAdjustmentID() {
        // Once unset, the next get call makes a new empty list, and any list obtained earlier is
        // no longer linked to this object.
        this.rentalQtyAdjustmentID = null;
    }

}
