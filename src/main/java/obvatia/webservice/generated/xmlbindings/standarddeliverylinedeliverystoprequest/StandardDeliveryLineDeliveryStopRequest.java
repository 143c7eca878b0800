package obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest;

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
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DeliveryStop" type="{http://obvatia/webservice/generated/xmlbindings/StandardDeliveryLineDeliveryStopRequest}DeliveryStopType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "deliveryStop" })
@XmlRootElement(name = "StandardDeliveryLineDeliveryStopRequest")
public class StandardDeliveryLineDeliveryStopRequest {

	// The schema asks for at least one stop, but an empty or null list is not rejected here, and
	// it marshals with no DeliveryStop elements.
	@XmlElement(name = "DeliveryStop", required = true)
	protected List<DeliveryStopType> deliveryStop;

	/**
	 * Gets the value of the deliveryStop property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the deliveryStop property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDeliveryStop().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DeliveryStopType }
	 * 
	 * 
	 */
	public List<DeliveryStopType> getDeliveryStop() {
		// Creating the list lazily means that reading it also sets the field, so a later isSet
		// check depends on what was added.
		if (deliveryStop == null) {
			deliveryStop = new ArrayList<DeliveryStopType>();
		}
		return this.deliveryStop;
	}

	/**
	 * Checks whether the deliveryStop list is set and not empty.
	 * 
	 */
	public boolean isSetDeliveryStop() {
		// An empty list counts as unset, so after only calling getDeliveryStop this still returns
		// false.
		return ((this.deliveryStop != null) && (!this.deliveryStop.isEmpty()));
	}

	/**
	 * Unsets the deliveryStop property.
	 * 
	 */
	public void unsetDeliveryStop() {
		// Drops the list; a reference taken earlier from getDeliveryStop is no longer attached to
		// this object.
		this.deliveryStop = null;
	}

}
