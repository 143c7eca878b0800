package obvatia.webservice.generated.xmlbindings.deliverypointrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="DeliveryPoint" type="DeliveryPointType" maxOccurs="unbounded"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "deliveryPoint" })
@XmlRootElement(name = "DeliveryPointRequest")
public class DeliveryPointRequest {

    // The schema needs at least one DeliveryPoint, so an empty list produces a request that fails
    // validation.
    @XmlElement(name = "DeliveryPoint", required = true)
    protected List<DeliveryPointType> deliveryPoint;

    /**
     * Gets the value of the deliveryPoint property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the deliveryPoint property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDeliveryPoint().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeliveryPointType }
     *
     *
     */
    public List<DeliveryPointType> getDeliveryPoint() {
        // Lazily creates the list, so the getter never returns null and calling it alone does not
        // make isSetDeliveryPoint true.
        if (deliveryPoint == null) {
            deliveryPoint = new ArrayList<DeliveryPointType>();
        }
        return this.deliveryPoint;
    }

    /**
     * Returns if the deliveryPoint is set
     */
    public boolean isSetDeliveryPoint() {
        // Empty and null both count as unset.
        return (deliveryPoint != null) && (!deliveryPoint.isEmpty());
    }

    /**
     * Unset the deliveryPoint
     */
    public void unsetDeliveryPoint() {
        // Drops the list; a later get creates a new empty one, detached from any reference held
        // before.
        deliveryPoint = null;
    }

}
