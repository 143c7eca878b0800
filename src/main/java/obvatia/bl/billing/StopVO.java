package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A stop of a route control as the lists of stops show it (STOP): its number, route control,
 * customer and status.
 */
public class StopVO extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A long here, where Stop holds the stop number as an int.
	 */
	private long stopNumber;
	/**
	 * Holds plain IDs rather than the route control and customer objects that Stop holds.
	 */
	private long routeControlID;
	private long customerID;
	private int status;

	public StopVO() {
		// Leaves the ID to PersistentObject's no-argument constructor, unlike Stop.
		super();
	}

	public StopVO(long id) {
		super(id);
	}

	public long getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(long stopNumber) {
		this.stopNumber = stopNumber;
	}

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
