package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;

/**
 * The reservation of an active stock location for a route (keyed by the location's ID), and the
 * date (kept as ABSDateUtils.fromDateToLong) for which it is reserved.
 */
public class ActiveStockLocationReserve extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Route route;
	/**
	 * A number from ABSDateUtils.fromDateToLong, not a Date; it reads 0 until set.
	 */
	private long reservedDate;

	public ActiveStockLocationReserve() {
		super();
	}

	/**
	 * The reserve takes the location's ID as its own, so reserve and location share one key.
	 */
	public ActiveStockLocationReserve(long activeStockLocationID) {
		super(activeStockLocationID);
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public long getReservedDate() {
		return reservedDate;
	}

	public void setReservedDate(long reservedDate) {
		this.reservedDate = reservedDate;
	}

}
