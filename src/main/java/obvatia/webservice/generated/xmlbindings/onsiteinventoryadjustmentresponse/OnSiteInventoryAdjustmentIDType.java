package obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse;

import obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentrequest.OnSiteInventoryAdjustmentType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for OnSiteInventoryAdjustmentIDType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="OnSiteInventoryAdjustmentIDType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}OnSiteInventoryAdjustment_ID"/>
 *         &lt;element ref="{}OnSiteInventoryAdjustment" minOccurs="0"/>
 *         &lt;element ref="{}OnSiteInventory" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OnSiteInventoryAdjustmentIDType", propOrder = {
        "onSiteInventoryAdjustmentID",
        "onSiteInventoryAdjustment",
        "onSiteInventory"
})
public class OnSiteInventoryAdjustmentIDType
{

    // The primitive long cannot be null, so a missing or unset ID reads as 0 and is always written
    // out.
    @XmlElement(name = "OnSiteInventoryAdjustment_ID")
    protected long onSiteInventoryAdjustmentID;
    // This type lives in the request package, so the response reuses the request's adjustment
    // shape rather than a copy of it.
    @XmlElement(name = "OnSiteInventoryAdjustment")
    protected OnSiteInventoryAdjustmentType onSiteInventoryAdjustment;
    // The field is a Long because unsignedInt reaches 4294967295, beyond int; null means the
    // optional element is left out.
    @XmlElement(name = "OnSiteInventory")
    @XmlSchemaType(name = "unsignedInt")
    protected Long onSiteInventory;

    /**
     * Gets the value of the onSiteInventoryAdjustmentID property.
     *
     * @return
     *     possible object is
     *     {@link long }
     *
     */
    public long getOnSiteInventoryAdjustmentID() {
        return onSiteInventoryAdjustmentID;
    }

    /**
     * Sets the value of the onSiteInventoryAdjustmentID property.
     *
     * @param value
     *     allowed object is
     *     {@link long }
     *
     */
    public void setOnSiteInventoryAdjustmentID(long value) {
        this.onSiteInventoryAdjustmentID = value;
    }

    /**
     * Gets the value of the onSiteInventoryAdjustment property.
     *
     * @return
     *     possible object is
     *     {@link OnSiteInventoryAdjustmentType }
     *
     */
    public OnSiteInventoryAdjustmentType getOnSiteInventoryAdjustment() {
        return onSiteInventoryAdjustment;
    }

    /**
     * Sets the value of the onSiteInventoryAdjustment property.
     *
     * @param value
     *     allowed object is
     *     {@link OnSiteInventoryAdjustmentType }
     *
     */
    public void setOnSiteInventoryAdjustment(OnSiteInventoryAdjustmentType value) {
        this.onSiteInventoryAdjustment = value;
    }

    /**
     * Checks whether the onSiteInventoryAdjustmentID property is set;
     * as a primitive it always is.
     *
     * @return
     *     always true
     *
     */
    public boolean isSetOnSiteInventoryAdjustmentID()
    {
        // A primitive field has no unset state, so this stays true even when the ID was never
        // assigned and holds 0.
        return true;
    }

    /**
     * Checks whether the onSiteInventoryAdjustment property is set.
     *
     * @return
     *     true if the property is not null
     *
     */
    public boolean isSetOnSiteInventoryAdjustment()
    {
        // Null is the only "not set" marker for this optional element; setting null removes it
        // from the output.
        return this.onSiteInventoryAdjustment != null;
    }

    /**
     * Gets the value of the onSiteInventory property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getOnSiteInventory() {
        return onSiteInventory;
    }

    /**
     * Sets the value of the onSiteInventory property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setOnSiteInventory(Long value) {
        this.onSiteInventory = value;
    }

    /**
     * Checks whether the onSiteInventory property is set.
     *
     * @return
     *     true if the property is not null
     *
     */
    public boolean isSetOnSiteInventory()
    {
        // Null means the optional OnSiteInventory element is absent; a stored 0 still counts as
        // set.
        return this.onSiteInventory != null;
    }

}
