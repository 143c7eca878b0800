package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.garment.ReasonCode;

import java.io.Serializable;
import java.sql.Time;
import java.util.Comparator;

/**
 * A stop of a route on a driving day (of a route control): a visit to a customer's delivery point,
 * with its number and type on the route, its status, the times of arrival and departure, the
 * instructions of the route list, the reason when the customer was not served, and the stop that
 * it was moved to.
 */
public class Stop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private RouteControl routeControl;
	private Customer customer;
	private DeliveryPoint deliveryPoint;
	/**
	 * The position of the stop on its route. MyStopComparator sorts on it after status.
	 */
	private int stopNumber;
	private int stopType;
	private int status;
	private int services;
	private boolean hasContact;
	private Time arrivalTime;
	private Time departureTime;
	private String routeListInstructions;
	/**
	 * Kept beside routeStop, which holds the route stop as an object.
	 */
	private String routeStopCode;
	private RouteStop routeStop;
	private int containerNumber;
	private double deliveryFee;
	/**
	 * Set when the customer was not served.
	 */
	private ReasonCode reasonCode;
	/**
	 * The stop that this one was moved to. The comparator sorts moved stops last.
	 */
	private Stop moveToStop;
	private ContactPerson contactPerson;

	public Stop() {
		this(-1L);
	}

	public Stop(long id) {
		super(id);
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}

	public int getStopType() {
		return stopType;
	}

	public void setStopType(int stopType) {
		this.stopType = stopType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getServices() {
		return services;
	}

	public void setServices(int services) {
		this.services = services;
	}

	public boolean isHasContact() {
		return hasContact;
	}

	public void setHasContact(boolean hasContact) {
		this.hasContact = hasContact;
	}

	public Time getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(Time arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public Time getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(Time departureTime) {
		this.departureTime = departureTime;
	}

	public String getRouteListInstructions() {
		return routeListInstructions;
	}

	public void setRouteListInstructions(String routeListInstructions) {
		this.routeListInstructions = routeListInstructions;
	}

	public int getContainerNumber() {
		return containerNumber;
	}

	public void setContainerNumber(int containerNumber) {
		this.containerNumber = containerNumber;
	}

	public double getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public Stop getMoveToStop() {
		return moveToStop;
	}

	public void setMoveToStop(Stop moveToStop) {
		this.moveToStop = moveToStop;
	}

	public String getRouteStopCode() {
		return routeStopCode;
	}

	public void setRouteStopCode(String routeStopCode) {
		this.routeStopCode = routeStopCode;
	}

	public RouteStop getRouteStop() {
		return routeStop;
	}

	public void setRouteStop(RouteStop routeStop) {
		this.routeStop = routeStop;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	/**
	 * Orders the stops of a customer on a route control by their status (a stop still to be served before a closed
	 * one, a closed one before a moved one), then by stop number and ID.
	 */
	public static class MyStopComparator implements Comparator<Object>, Serializable {
		/**
		 * Serializable, so a sorted collection holding this comparator can be serialized with its
		 * stops.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(Object o1, Object o2) {
			// Anything other than a Stop throws ClassCastException.
			Stop stop1 = (Stop) o1;
			Stop stop2 = (Stop) o2;
			// The numeric status values must rise from "to be served" to "closed" to "moved",
			// since their numeric order is the sort order.
			int result = Integer.compare(stop1.getStatus(), stop2.getStatus());
			if (result == 0) {
				result = Integer.compare(stop1.getStopNumber(), stop2.getStopNumber());
			}
			// Comparing by ID last means two different stops never compare as equal. In a TreeSet
			// they would otherwise collapse into one.
			return result != 0 ? result : Long.compare(stop1.getID(), stop2.getID());
		}
	}
}
