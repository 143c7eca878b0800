/*
 * Identifies one stop by its route control and the customer at it. Both are primitive longs that
 * read 0 when not set.
 */
package obvatia.dto.tla.request;

/**
 * Asks for the containers of a customer's stop.
 */
public class TLAStopDetailsRequestDTO extends TLARequestDTO {
	private static final long serialVersionUID = 1L;

	private long routeControlID;
	private long customerID;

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
}
