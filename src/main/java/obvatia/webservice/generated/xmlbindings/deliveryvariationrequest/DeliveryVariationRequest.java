package obvatia.webservice.generated.xmlbindings.deliveryvariationrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="deliveryvariation" type="{http://obvatia/webservice/generated/xmlbindings/DeliveryVariationRequest}DeliveryVariation"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "deliveryvariation"
})
@XmlRootElement(name = "DeliveryVariationRequest")
public class DeliveryVariationRequest {

    // The required wrapper has no check of its own; a new request holds null until
    // setDeliveryvariation is called.
    @XmlElement(required = true)
    protected DeliveryVariation deliveryvariation;

    /**
     * Gets the value of the deliveryvariation property.
     * 
     * @return
     *     possible object is
     *     {@link DeliveryVariation }
     *     
     */
    public DeliveryVariation getDeliveryvariation() {
        return deliveryvariation;
    }

    /**
     * Sets the value of the deliveryvariation property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeliveryVariation }
     *     
     */
    public void setDeliveryvariation(DeliveryVariation value) {
        this.deliveryvariation = value;
    }

    /**
     * Returns true if Deliveryvariation is set.
     * 
     * @return true if Deliveryvariation is set else false
     */
    public boolean isSetDeliveryvariation() {
        // If this returns false, the request would be marshalled without its required
        // deliveryvariation child.
        return (this.deliveryvariation!= null);
    }

}
