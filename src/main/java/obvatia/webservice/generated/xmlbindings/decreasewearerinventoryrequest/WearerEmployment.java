package obvatia.webservice.generated.xmlbindings.decreasewearerinventoryrequest;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for WearerEmployment complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType name="WearerEmployment">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="customerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         <element name="WearerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         <element name="SequenceNumber" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         <element name="WearerInventory" type="WearerInventory" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerEmployment", propOrder = { "customerNumber",
        "wearerNumber", "sequenceNumber", "wearerInventory" })
public class WearerEmployment {

    // No XmlElement name is given, so this field binds to the lowercase element customerNumber,
    // while its siblings use capitalised names; renaming the field changes the wire name.
    protected long customerNumber;
    @XmlElement(name = "WearerNumber")
    protected long wearerNumber;
    // Primitive long fields cannot be null, so an absent customerNumber or WearerNumber unmarshals
    // as 0, indistinguishable from a real zero.
    @XmlElement(name = "SequenceNumber", required = true)
    protected BigInteger sequenceNumber;
    @XmlElement(name = "WearerInventory", required = true)
    protected List<WearerInventory> wearerInventory;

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
     * Gets the value of the wearerNumber property.
     *
     */
    public long getWearerNumber() {
        return wearerNumber;
    }

    /**
     * Sets the value of the wearerNumber property.
     *
     */
    public void setWearerNumber(long value) {
        this.wearerNumber = value;
    }

    /**
     * Gets the value of the sequenceNumber property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Sets the value of the sequenceNumber property.
     *
     * @param value
     *            allowed object is {@link BigInteger }
     *
     */
    public void setSequenceNumber(BigInteger value) {
        this.sequenceNumber = value;
    }

    /**
     * Gets the value of the wearerInventory property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the wearerInventory property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getWearerInventory().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WearerInventory }
     *
     *
     */
    public List<WearerInventory> getWearerInventory() {
        // Lazily creates the list so callers can always add to it; the getter never returns null.
        if (wearerInventory == null) {
            wearerInventory = new ArrayList<WearerInventory>();
        }
        return this.wearerInventory;
    }

    /**
     * Returns if the customerNumber is set
     */
    public boolean isSetCustomerNumber() {
        // Always true because a primitive long has no unset state, so this cannot detect a missing
        // element.
        return true;
    }

    /**
     * Returns if the wearerNumber is set
     */
    public boolean isSetWearerNumber() {
        return true;
    }

    /**
     * Returns if the sequenceNumber is set
     */
    public boolean isSetSequenceNumber() {
        return sequenceNumber != null;
    }

    /**
     * Returns if the wearerInventory is set
     */
    public boolean isSetWearerInventory() {
        // An empty list counts as unset, matching the schema, which demands at least one
        // WearerInventory element.
        return (wearerInventory != null) && (!wearerInventory.isEmpty());
    }

    /**
     * Unset the wearerInventory
     */
    public void unsetWearerInventory() {
        // After unsetting, the next getWearerInventory call creates a new empty list; references
        // held to the old list are no longer attached to this object.
        wearerInventory = null;
    }

}
