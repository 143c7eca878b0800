package obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * obvatia.webservice.generated.xmlbindings.standarddeliverylinedeliverystoprequest
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link StandardDeliveryLineDeliveryStopRequest }
	 * 
	 */
	public StandardDeliveryLineDeliveryStopRequest createStandardDeliveryLineDeliveryStopRequest() {
		// Creates the root request with a null list; getDeliveryStop creates the list on first
		// access.
		return new StandardDeliveryLineDeliveryStopRequest();
	}

	/**
	 * Create an instance of {@link DeliveryStopType }
	 * 
	 */
	public DeliveryStopType createDeliveryStopType() {
		// Creates a stop whose required StandardDeliveryLine is null and whose stopRent is false
		// until set.
		return new DeliveryStopType();
	}

	/**
	 * Create an instance of {@link StandardDeliveryLineType }
	 * 
	 */
	public StandardDeliveryLineType createStandardDeliveryLineType() {
		// Every field of the new line is optional and starts as null.
		return new StandardDeliveryLineType();
	}

}
