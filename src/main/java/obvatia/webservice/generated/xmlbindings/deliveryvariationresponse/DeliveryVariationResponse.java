package obvatia.webservice.generated.xmlbindings.deliveryvariationresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the root element DeliveryVariationResponse: the quantity of the delivery
 * variation as the request left it (ProcessDeliveryVariation).
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "quantity"
})
@XmlRootElement(name = "DeliveryVariationResponse")
public class DeliveryVariationResponse {

    // BigInteger holds an integer of any size without overflow. It is null when Quantity is
    // absent, and a null is left out on writing.
    @XmlElement(name = "Quantity")
    protected BigInteger quantity;

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger value) {
        this.quantity = value;
    }
}
