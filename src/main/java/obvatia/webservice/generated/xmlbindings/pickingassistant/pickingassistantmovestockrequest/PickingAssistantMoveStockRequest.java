package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder fixes the element order on output, so ScannedUniqueItems is written after
 * MovedQtyNonUnique and before the target location.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mobileDeviceID",
    "sourceStockroomLocationID",
    "stockReservationPerGradeID",
    "movedQtyNonUnique",
    "scannedUniqueItems",
    "targetStockroomLocationID"
})
@XmlRootElement(name = "PickingAssistantMoveStockRequest")
public class PickingAssistantMoveStockRequest {

    // All the ID fields are primitive longs: a missing element becomes zero, and the isSet methods
    // cannot detect that.
    @XmlElement(name = "MobileDevice_ID")
    protected long mobileDeviceID;
    @XmlElement(name = "SourceStockroomLocation_ID")
    protected long sourceStockroomLocationID;
    @XmlElement(name = "StockReservationPerGrade_ID")
    protected long stockReservationPerGradeID;
    // unsignedInt allows 0 to 4294967295, which is why a long holds it; the setter does not reject
    // negative or larger values.
    @XmlElement(name = "MovedQtyNonUnique")
    @XmlSchemaType(name = "unsignedInt")
    protected long movedQtyNonUnique;
    // Each list entry is written as its own repeated ScannedUniqueItems element; an empty or null
    // list writes none.
    @XmlElement(name = "ScannedUniqueItems")
    protected List<ScannedUniqueItemType> scannedUniqueItems;
    @XmlElement(name = "TargetStockroomLocation_ID")
    protected long targetStockroomLocationID;

    /**
     * Gets the value of the mobileDeviceID property.
     *
     */
    public long getMobileDeviceID() {
        return mobileDeviceID;
    }

    /**
     * Sets the value of the mobileDeviceID property.
     *
     */
    public void setMobileDeviceID(long value) {
        this.mobileDeviceID = value;
    }

    /**
     * Returns whether the mobileDeviceID property is set; always true for a primitive.
     *
     */
    public boolean isSetMobileDeviceID() {
        return true;
    }

    /**
     * Gets the value of the sourceStockroomLocationID property.
     *
     */
    public long getSourceStockroomLocationID() {
        return sourceStockroomLocationID;
    }

    /**
     * Sets the value of the sourceStockroomLocationID property.
     *
     */
    public void setSourceStockroomLocationID(long value) {
        this.sourceStockroomLocationID = value;
    }

    /**
     * Returns whether the sourceStockroomLocationID property is set; always true for a primitive.
     *
     */
    public boolean isSetSourceStockroomLocationID() {
        return true;
    }

    /**
     * Gets the value of the stockReservationPerGradeID property.
     *
     */
    public long getStockReservationPerGradeID() {
        return stockReservationPerGradeID;
    }

    /**
     * Sets the value of the stockReservationPerGradeID property.
     *
     */
    public void setStockReservationPerGradeID(long value) {
        this.stockReservationPerGradeID = value;
    }

    /**
     * Returns whether the stockReservationPerGradeID property is set; always true for a primitive.
     *
     */
    public boolean isSetStockReservationPerGradeID() {
        return true;
    }

    /**
     * Gets the value of the movedQtyNonUnique property.
     *
     */
    public long getMovedQtyNonUnique() {
        return movedQtyNonUnique;
    }

    /**
     * Sets the value of the movedQtyNonUnique property.
     *
     */
    public void setMovedQtyNonUnique(long value) {
        this.movedQtyNonUnique = value;
    }

    /**
     * Returns whether the movedQtyNonUnique property is set; always true for a primitive.
     *
     */
    public boolean isSetMovedQtyNonUnique() {
        // Always true, so a request without a moved quantity is indistinguishable from one that
        // moved zero.
        return true;
    }

    /**
     * Gets the value of the scannedUniqueItems property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the scannedUniqueItems property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getScannedUniqueItems().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ScannedUniqueItemType }
     *
     *
     */
    public List<ScannedUniqueItemType> getScannedUniqueItems() {
        // The list is created lazily, so the getter never returns null; calling it alone makes the
        // field non-null but still empty.
        if (scannedUniqueItems == null) {
            scannedUniqueItems = new ArrayList<ScannedUniqueItemType>();
        }
        // The live list is returned, so adding to or clearing it changes this request directly.
        return this.scannedUniqueItems;
    }

    /**
     * Gets a value indicating whether the scannedUniqueItems property is set.
     *
     * @return
     *     returns false if the list is null or empty.
     *
     */
    public boolean isSetScannedUniqueItems() {
        // An empty list counts as unset, matching what is marshalled: no elements either way.
        return ((this.scannedUniqueItems!= null)&&(!this.scannedUniqueItems.isEmpty()));
    }

    /**
     * Unsets the value of the scannedUniqueItems property.
     *
     */
    public void unsetScannedUniqueItems() {
        // Lists obtained from the getter earlier stay detached; later changes to them no longer
        // reach this request.
        this.scannedUniqueItems = null;
    }

    /**
     * Gets the value of the targetStockroomLocationID property.
     *
     */
    public long getTargetStockroomLocationID() {
        return targetStockroomLocationID;
    }

    /**
     * Sets the value of the targetStockroomLocationID property.
     *
     */
    public void setTargetStockroomLocationID(long value) {
        this.targetStockroomLocationID = value;
    }

    /**
     * Returns whether the targetStockroomLocationID property is set; always true for a primitive.
     *
     */
    public boolean isSetTargetStockroomLocationID() {
        return true;
    }

}
