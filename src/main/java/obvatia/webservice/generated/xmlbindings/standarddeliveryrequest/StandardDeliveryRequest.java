package obvatia.webservice.generated.xmlbindings.standarddeliveryrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "consumptionpointdelivery" })
@XmlRootElement(name = "StandardDeliveryRequest")
public class StandardDeliveryRequest {
    // Required by the schema; a null value here is still not rejected by this class.
    @XmlElement(required = true)
    protected ConsumptionPointDelivery consumptionpointdelivery;

    /**
     * Gets the value of the consumptionpointdelivery property.
     * 
     * @return possible object is {@link ConsumptionPointDelivery }
     * 
     */
    public ConsumptionPointDelivery getConsumptionpointdelivery() {
        // Null when the element was absent from the incoming XML.
        return consumptionpointdelivery;
    }

    /**
     * Sets the value of the consumptionpointdelivery property.
     * 
     * @param value
     *            allowed object is {@link ConsumptionPointDelivery }
     * 
     */
    public void setConsumptionpointdelivery(ConsumptionPointDelivery value) {
        // Stores the given reference; later changes to that object show up here.
        this.consumptionpointdelivery = value;
    }

    // True only when a delivery object has been assigned.
    public boolean isSetConsumptionpointdelivery() {
        return (this.consumptionpointdelivery != null);
    }

}
