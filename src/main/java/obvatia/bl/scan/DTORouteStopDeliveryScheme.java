/*
 * Pairs a route stop id with a delivery scheme id as one fixed value: both fields are final and
 * set only in the constructor, so a returned pair cannot be changed afterwards.
 */
package obvatia.bl.scan;

import java.io.Serializable;

/**
 * The active delivery scheme of a customer with its route stop
 * (IPDCustomerDeliveryScheme.getActiveDeliverySchemeAndRouteStop).
 */
public class DTORouteStopDeliveryScheme implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long routeStopID;
	private final long deliverySchemeID;

	public DTORouteStopDeliveryScheme(long routeStopID, long deliverySchemeID) {
		this.routeStopID = routeStopID;
		this.deliverySchemeID = deliverySchemeID;
	}

	public long getRouteStopID() {
		return routeStopID;
	}

	public long getDeliverySchemeID() {
		return deliverySchemeID;
	}
}
