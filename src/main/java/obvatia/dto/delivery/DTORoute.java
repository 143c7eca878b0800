package obvatia.dto.delivery;

import obvatia.bl.customer.DeliveryScheme;

import java.io.Serializable;

/**
 * The route of a route control as the lists show it: its ID, number and description, whether it
 * is a spare route, how its order forms are printed and its delivery scheme.
 */
public class DTORoute implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All members are final and set only in the constructor, so they never change after creation.
	 * deliveryScheme is the object passed in, not a copy, and is null if null was passed.
	 */
	private final long routeID;
	private final int routeNumber;
	private final String routeDescription;
	private final boolean spareRoute;
	private final int printOrderForm;
	private final DeliveryScheme deliveryScheme;

	public DTORoute(long routeID, int routeNumber, String routeDescription, boolean spareRoute, int printOrderForm, DeliveryScheme deliveryScheme) {
		this.routeID = routeID;
		this.routeNumber = routeNumber;
		this.routeDescription = routeDescription;
		this.spareRoute = spareRoute;
		this.printOrderForm = printOrderForm;
		this.deliveryScheme = deliveryScheme;
	}

	public long getRouteID() {
		return routeID;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public String getRouteDescription() {
		return routeDescription;
	}

	public boolean isSpareRoute() {
		return spareRoute;
	}

	public int getPrintOrderForm() {
		return printOrderForm;
	}

	public DeliveryScheme getDeliveryScheme() {
		return deliveryScheme;
	}
}
