package obvatia.webservice.generated.xmlbindings.routestoptimerequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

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
 *       &lt;attribute name="PlantCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="RouteNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="StopNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="DeliveryPointCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="OpeningHours" type="{http://www.w3.org/2001/XMLSchema}time" />
 *       &lt;attribute name="ClosingHours" type="{http://www.w3.org/2001/XMLSchema}time" />
 *       &lt;attribute name="TravelMinutes" type="{http://www.w3.org/2001/XMLSchema}duration" />
 *       &lt;attribute name="ServiceMinutes" type="{http://www.w3.org/2001/XMLSchema}duration" />
 *       &lt;attribute name="DayNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "RouteStopTimeRequest")
public class RouteStopTimeRequest {

	/**
	 * Marked required, but nothing here checks it; a null plantCode is simply omitted from output
	 * unless schema validation is enabled.
	 */
	@XmlAttribute(name = "PlantCode", required = true)
	protected String plantCode;
	/**
	 * A primitive long cannot be absent, so an unset route number is marshalled as 0 and cannot be
	 * told apart from a real 0.
	 */
	@XmlAttribute(name = "RouteNumber", required = true)
	protected long routeNumber;
	/**
	 * BigInteger follows xs:integer, which has no size limit; callers converting to int or long
	 * must allow for values that do not fit.
	 */
	@XmlAttribute(name = "StopNumber", required = true)
	protected BigInteger stopNumber;
	/**
	 * Boxed Long so that an absent attribute stays null and is left out of the XML, unlike
	 * routeNumber.
	 */
	@XmlAttribute(name = "CustomerNumber")
	protected Long customerNumber;
	@XmlAttribute(name = "DeliveryPointCode")
	protected String deliveryPointCode;
	/**
	 * Only the time fields of the calendar are written because of the xs:time schema type; any
	 * date fields set on it are not part of the attribute.
	 */
	@XmlAttribute(name = "OpeningHours")
	@XmlSchemaType(name = "time")
	protected XMLGregorianCalendar openingHours;
	@XmlAttribute(name = "ClosingHours")
	@XmlSchemaType(name = "time")
	protected XMLGregorianCalendar closingHours;
	/**
	 * Despite the name, this is a full xs:duration, for example PT1H30M, not a count of minutes.
	 */
	@XmlAttribute(name = "TravelMinutes")
	protected Duration travelMinutes;
	@XmlAttribute(name = "ServiceMinutes")
	protected Duration serviceMinutes;
	/**
	 * Primitive int, so an unset day number is sent as 0 and isSetDayNumber cannot detect it.
	 */
	@XmlAttribute(name = "DayNumber", required = true)
	protected int dayNumber;

	/**
	 * Gets the value of the plantCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPlantCode() {
		return plantCode;
	}

	/**
	 * Sets the value of the plantCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setPlantCode(String value) {
		this.plantCode = value;
	}

	/**
	 * Checks whether the plantCode property is set.
	 * 
	 */
	public boolean isSetPlantCode() {
		return (this.plantCode != null);
	}

	/**
	 * Gets the value of the routeNumber property.
	 * 
	 */
	public long getRouteNumber() {
		return routeNumber;
	}

	/**
	 * Sets the value of the routeNumber property.
	 * 
	 */
	public void setRouteNumber(long value) {
		this.routeNumber = value;
	}

	/**
	 * Checks whether the routeNumber property is set. Always true, as the
	 * property is primitive.
	 * 
	 */
	public boolean isSetRouteNumber() {
		// Always true, because a primitive has no unset state; it cannot be used to check whether
		// the route number was supplied.
		return true;
	}

	/**
	 * Gets the value of the stopNumber property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getStopNumber() {
		return stopNumber;
	}

	/**
	 * Sets the value of the stopNumber property.
	 * 
	 * @param value allowed object is {@link BigInteger }
	 * 
	 */
	public void setStopNumber(BigInteger value) {
		this.stopNumber = value;
	}

	/**
	 * Checks whether the stopNumber property is set.
	 * 
	 */
	public boolean isSetStopNumber() {
		return (this.stopNumber != null);
	}

	/**
	 * Gets the value of the customerNumber property.
	 * 
	 */
	public long getCustomerNumber() {
		// Unboxing a null customerNumber throws NullPointerException; call isSetCustomerNumber
		// first.
		return this.customerNumber;
	}

	/**
	 * Sets the value of the customerNumber property.
	 * 
	 */
	public void setCustomerNumber(long value) {
		this.customerNumber = value;
	}

	/**
	 * Checks whether the customerNumber property is set.
	 * 
	 */
	public boolean isSetCustomerNumber() {
		return (this.customerNumber != null);
	}

	/**
	 * Unsets the customerNumber property.
	 * 
	 */
	public void unsetCustomerNumber() {
		// Setting null is the only way to clear this field, since the setter takes a primitive and
		// cannot store null.
		this.customerNumber = null;
	}

	/**
	 * Gets the value of the deliveryPointCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDeliveryPointCode() {
		return deliveryPointCode;
	}

	/**
	 * Sets the value of the deliveryPointCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDeliveryPointCode(String value) {
		this.deliveryPointCode = value;
	}

	/**
	 * Checks whether the deliveryPointCode property is set.
	 * 
	 */
	public boolean isSetDeliveryPointCode() {
		return (this.deliveryPointCode != null);
	}

	/**
	 * Gets the value of the openingHours property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getOpeningHours() {
		return openingHours;
	}

	/**
	 * Sets the value of the openingHours property.
	 * 
	 * @param value allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setOpeningHours(XMLGregorianCalendar value) {
		this.openingHours = value;
	}

	/**
	 * Checks whether the openingHours property is set.
	 * 
	 */
	public boolean isSetOpeningHours() {
		return (this.openingHours != null);
	}

	/**
	 * Gets the value of the closingHours property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getClosingHours() {
		return closingHours;
	}

	/**
	 * Sets the value of the closingHours property.
	 * 
	 * @param value allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setClosingHours(XMLGregorianCalendar value) {
		this.closingHours = value;
	}

	/**
	 * Checks whether the closingHours property is set.
	 * 
	 */
	public boolean isSetClosingHours() {
		return (this.closingHours != null);
	}

	/**
	 * Gets the value of the travelMinutes property.
	 * 
	 * @return possible object is {@link Duration }
	 * 
	 */
	public Duration getTravelMinutes() {
		return travelMinutes;
	}

	/**
	 * Sets the value of the travelMinutes property.
	 * 
	 * @param value allowed object is {@link Duration }
	 * 
	 */
	public void setTravelMinutes(Duration value) {
		this.travelMinutes = value;
	}

	/**
	 * Checks whether the travelMinutes property is set.
	 * 
	 */
	public boolean isSetTravelMinutes() {
		return (this.travelMinutes != null);
	}

	/**
	 * Gets the value of the serviceMinutes property.
	 * 
	 * @return possible object is {@link Duration }
	 * 
	 */
	public Duration getServiceMinutes() {
		return serviceMinutes;
	}

	/**
	 * Sets the value of the serviceMinutes property.
	 * 
	 * @param value allowed object is {@link Duration }
	 * 
	 */
	public void setServiceMinutes(Duration value) {
		this.serviceMinutes = value;
	}

	/**
	 * Checks whether the serviceMinutes property is set.
	 * 
	 */
	public boolean isSetServiceMinutes() {
		return (this.serviceMinutes != null);
	}

	/**
	 * Gets the value of the dayNumber property.
	 * 
	 */
	public int getDayNumber() {
		return dayNumber;
	}

	/**
	 * Sets the value of the dayNumber property.
	 * 
	 */
	public void setDayNumber(int value) {
		this.dayNumber = value;
	}

	/**
	 * Checks whether the dayNumber property is set. Always true, as the
	 * property is primitive.
	 * 
	 */
	public boolean isSetDayNumber() {
		// Always true for the same reason as isSetRouteNumber, so a missing DayNumber cannot be
		// detected here.
		return true;
	}

}
