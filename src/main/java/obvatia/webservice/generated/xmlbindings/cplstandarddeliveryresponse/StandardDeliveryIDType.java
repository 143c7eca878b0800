package obvatia.webservice.generated.xmlbindings.cplstandarddeliveryresponse;

import obvatia.webservice.generated.xmlbindings.cplstandarddeliveryrequest.StandardDeliveryType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pairs a numeric StandardDelivery_ID with a StandardDelivery, whose type comes from the request
 * bindings package. The propOrder fixes the ID element ahead of the delivery element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDeliveryIDType", propOrder = {
    "standardDeliveryID",
    "standardDelivery"
})
public class StandardDeliveryIDType {

    // The namespace here matches the package's schema namespace.
    @XmlElement(name = "StandardDelivery_ID", namespace = "http://obvatia/webservice/generated/xmlbindings/CPLStandardDeliveryResponse")
    protected long standardDeliveryID;
    @XmlElement(name = "StandardDelivery")
    protected StandardDeliveryType standardDelivery;

    /**
     * Gets the value of the standardDeliveryID property.
     * 
     */
    public long getStandardDeliveryID() {
        return standardDeliveryID;
    }

    /**
     * Sets the value of the standardDeliveryID property.
     * 
     */
    public void setStandardDeliveryID(long value) {
        this.standardDeliveryID = value;
    }

    // This always returns true because a primitive field cannot be absent, so a stored 0 cannot be
    // told apart from a missing value.
    public boolean isSetStandardDeliveryID() {
        return true;
    }

    /**
     * Gets the value of the standardDelivery property.
     * 
     * @return
     *     possible object is
     *     {@link StandardDeliveryType }
     *     
     */
    public StandardDeliveryType getStandardDelivery() {
        return standardDelivery;
    }

    /**
     * Sets the value of the standardDelivery property.
     * 
     * @param value
     *     allowed object is
     *     {@link StandardDeliveryType }
     *     
     */
    public void setStandardDelivery(StandardDeliveryType value) {
        this.standardDelivery = value;
    }

    // False when no delivery was set or none was present in the XML.
    public boolean isSetStandardDelivery() {
        return (this.standardDelivery!= null);
    }

}
