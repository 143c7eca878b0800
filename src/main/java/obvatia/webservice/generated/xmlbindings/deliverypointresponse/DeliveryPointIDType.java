package obvatia.webservice.generated.xmlbindings.deliverypointresponse;

import obvatia.webservice.generated.xmlbindings.deliverypointrequest.DeliveryPointType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeliveryPointIDType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DeliveryPointIDType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DeliveryPoint_ID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="DeliveryPoint" type="DeliveryPointType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryPointIDType", propOrder = {
    "deliveryPointID",
    "deliveryPoint"
})
public class DeliveryPointIDType {

    // The element is optional in the schema, but a primitive long cannot be absent, so an omitted
    // DeliveryPoint_ID reads back as 0 and is marshalled again as 0.
    @XmlElement(name = "DeliveryPoint_ID")
    protected long deliveryPointID;
    // This type comes from the deliverypointrequest package, so its element namespace is set by
    // that package, not by this one.
    @XmlElement(name = "DeliveryPoint")
    protected DeliveryPointType deliveryPoint;

    /**
     * Gets the value of the deliveryPointID property.
     * 
     */
    public long getDeliveryPointID() {
        return deliveryPointID;
    }

    /**
     * Sets the value of the deliveryPointID property.
     * 
     */
    public void setDeliveryPointID(long value) {
        this.deliveryPointID = value;
    }

    /**
     * Returns true if DeliveryPointID is set.
     * 
     * @return true if DeliveryPointID is set else false
     */
    public boolean isSetDeliveryPointID() {
        // This always returns true because a primitive has no unset state; it cannot tell an
        // explicit 0 from a missing element.
        return true;
    }

    /**
     * Gets the value of the deliveryPoint property.
     * 
     * @return
     *     possible object is
     *     {@link DeliveryPointType }
     *     
     */
    public DeliveryPointType getDeliveryPoint() {
        return deliveryPoint;
    }

    /**
     * Sets the value of the deliveryPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeliveryPointType }
     *     
     */
    public void setDeliveryPoint(DeliveryPointType value) {
        this.deliveryPoint = value;
    }

    /**
     * Returns true if DeliveryPoint is set.
     * 
     * @return true if DeliveryPoint is set else false
     */
    public boolean isSetDeliveryPoint() {
        // Null means the element was absent or was cleared with setDeliveryPoint(null); a null
        // field is left out on marshalling.
        return (this.deliveryPoint!= null);
    }

}
