/*
 * Ties a truck, a route and a route control together as one row, with getters and setters only.
 * Each reference is null after the no-argument constructor and is set on its own, and nothing here
 * checks that the three belong together.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Truck;

/**
 * A VStockRoomPerRoute as the persistence delegates read and store it.
 */
public class VStockRoomPerRoute extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Truck truck;
	private RouteControl routeControl;
	private Route route;

	public VStockRoomPerRoute() {
		super();
	}

	public Truck getTruck() {
		return truck;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public Route getRoute() {
		return route;
	}

	public void setTruck(Truck truck) {
		this.truck = truck;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public void setRoute(Route route) {
		this.route = route;
	}
}
