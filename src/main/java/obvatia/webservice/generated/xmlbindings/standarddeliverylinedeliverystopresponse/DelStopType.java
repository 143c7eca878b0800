package obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystopresponse;

import obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest.DeliveryStopType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly by JAXB, not through the getters, and propOrder fixes the element
 * order: the ID comes first, then the stop.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DelStopType", propOrder = { "deliveryStopID", "deliveryStop" })
public class DelStopType {

    // A primitive long cannot be null, so a missing DeliveryStop_ID element unmarshals as 0.
    @XmlElement(name = "DeliveryStop_ID")
    protected long deliveryStopID;
    @XmlElement(name = "DeliveryStop")
    protected DeliveryStopType deliveryStop;

    /**
     * Gets the value of the deliveryStopID property.
     * 
     */
    public long getDeliveryStopID() {
        return deliveryStopID;
    }

    /**
     * Sets the value of the deliveryStopID property.
     * 
     */
    public void setDeliveryStopID(long value) {
        this.deliveryStopID = value;
    }

    /**
     * Returns true if deliveryStopID is set.
     * 
     */
    public boolean isSetDeliveryStopID() {
        // This always returns true, so it cannot tell an unset ID from an ID of 0.
        return true;
    }

    /**
     * Gets the value of the deliveryStop property.
     * 
     * @return
     *     possible object is
     *     {@link DeliveryStopType }
     *     
     */
    public DeliveryStopType getDeliveryStop() {
        return deliveryStop;
    }

    /**
     * Sets the value of the deliveryStop property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeliveryStopType }
     *     
     */
    public void setDeliveryStop(DeliveryStopType value) {
        this.deliveryStop = value;
    }

    /**
     * Returns true if deliveryStop is set.
     * 
     */
    public boolean isSetDeliveryStop() {
        // This is false only while no stop has been set or after null was set.
        return (this.deliveryStop!= null);
    }

}
