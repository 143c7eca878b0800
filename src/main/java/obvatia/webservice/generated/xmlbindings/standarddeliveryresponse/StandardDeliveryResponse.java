package obvatia.webservice.generated.xmlbindings.standarddeliveryresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "standardDeliveries" })
@XmlRootElement(name = "StandardDeliveryResponse")
public class StandardDeliveryResponse {
    // Required by the schema; callers reading an unmarshalled response should still check for
    // null.
    @XmlElement(required = true)
    protected ArrayOfStandardDelivery standardDeliveries;

    /**
     * Gets the value of the standardDeliveries property.
     * 
     * @return possible object is {@link ArrayOfStandardDelivery }
     * 
     */
    public ArrayOfStandardDelivery getStandardDeliveries() {
        // Null when the wrapper element was absent.
        return standardDeliveries;
    }

    /**
     * Sets the value of the standardDeliveries property.
     * 
     * @param value
     *            allowed object is {@link ArrayOfStandardDelivery }
     * 
     */
    public void setStandardDeliveries(ArrayOfStandardDelivery value) {
        this.standardDeliveries = value;
    }

    // True only when a wrapper was assigned, even if its product list is empty.
    public boolean isSetStandardDeliveries() {
        return (this.standardDeliveries != null);
    }

}
