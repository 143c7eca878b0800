package obvatia.webservice.generated.xmlbindings.increasewearerinventoryrequest;

import obvatia.webservice.generated.xmlbindings.workorderrequesttype.WorkOrderRequestType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The order in propOrder is the element order in the XML; it must list each bound field exactly
 * once.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WearerEmployment", propOrder = {
    "customerNumber",
    "wearerNumber",
    "sequenceNumber",
    "wearerInventory",
    "workOrderRequest"
})
public class WearerEmployment {

    /**
     * (Variabele)klantnummer
     * 
     */
    protected long customerNumber;
    /**
     * 'Natuurlijk persoon' (NP) binnen een gegeven customer: deze definieert welke pashouder gedragen wordt.
     * 
     */
    @XmlElement(name = "WearerNumber")
    protected long wearerNumber;
    /**
     * Uniek volgnummer van de arbeidsplaatsverhouding tussen lid en organisatie.
     * 
     */
    @XmlElement(name = "SequenceNumber", required = true)
    protected BigInteger sequenceNumber;
    /**
     * De hier opgegeven producten zijn de gewenste producten van het lid.
     * 
     */
    @XmlElement(name = "WearerInventory", required = true)
    protected List<WearerInventory> wearerInventory;
    /**
     * De opmerkingen met betrekking tot een WorkOrderRequest
     * 
     */
    @XmlElement(name = "WorkOrderRequest", required = true)
    protected WorkOrderRequestType workOrderRequest;

    /**
     * (Variabele)klantnummer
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
     * Gets a value indicating whether {@link #customerNumber} is set.
     * 
     * @return
     *     returns true if {@link #customerNumber} is set.
     */
    public boolean isSetCustomerNumber() {
        // Always true, because a primitive long can't be null.
        return true;
    }

    /**
     * 'Natuurlijk persoon' (NP) binnen een gegeven customer: deze definieert welke pashouder gedragen wordt.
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
     * Gets a value indicating whether {@link #wearerNumber} is set.
     * 
     * @return
     *     returns true if {@link #wearerNumber} is set.
     */
    public boolean isSetWearerNumber() {
        // Always true, for the same reason: 0 counts as set.
        return true;
    }

    /**
     * Uniek volgnummer van de arbeidsplaatsverhouding tussen lid en organisatie.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Sets the value of the sequenceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSequenceNumber(BigInteger value) {
        this.sequenceNumber = value;
    }

    /**
     * Gets a value indicating whether {@link #sequenceNumber} is set.
     * 
     * @return
     *     returns true if {@link #sequenceNumber} is set.
     */
    public boolean isSetSequenceNumber() {
        return (this.sequenceNumber!= null);
    }

    /**
     * Gets the value of the wearerInventory property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the wearerInventory property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWearerInventory().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WearerInventory }
     * 
     * 
     * @return
     *     The value of the wearerInventory property.
     */
    public List<WearerInventory> getWearerInventory() {
        // Created on first access, so the getter never returns null.
        if (wearerInventory == null) {
            wearerInventory = new ArrayList<WearerInventory>();
        }
        // Live list: callers add items to it directly, since there is no setter.
        return this.wearerInventory;
    }

    /**
     * Gets a value indicating whether {@link #wearerInventory} is set.
     * 
     * @return
     *     returns true if {@link #wearerInventory} is set.
     */
    public boolean isSetWearerInventory() {
        // An empty list counts as unset, so a request where only the getter was called reads as
        // not set.
        return ((this.wearerInventory!= null)&&(!this.wearerInventory.isEmpty()));
    }

    /**
     * Unsets the {@link #wearerInventory} field.
     * 
     */
    public void unsetWearerInventory() {
        // Drops the list; the next getter call creates a new one, and earlier references are
        // detached.
        this.wearerInventory = null;
    }

    /**
     * De opmerkingen met betrekking tot een WorkOrderRequest
     * 
     * @return
     *     possible object is
     *     {@link WorkOrderRequestType }
     *     
     */
    public WorkOrderRequestType getWorkOrderRequest() {
        return workOrderRequest;
    }

    /**
     * Definieert de  opmerkingen met betrekking tot een WorkOrderRequest
     * 
     * @param value
     *     allowed object is
     *     {@link WorkOrderRequestType }
     *     
     */
    public void setWorkOrderRequest(WorkOrderRequestType value) {
        this.workOrderRequest = value;
    }

    /**
     * Gets a value indicating whether {@link #workOrderRequest} is set.
     * 
     * @return
     *     returns true if {@link #workOrderRequest} is set.
     */
    public boolean isSetWorkOrderRequest() {
        // Required, but null is not rejected here; the element is simply omitted when marshalling.
        return (this.workOrderRequest!= null);
    }

}
