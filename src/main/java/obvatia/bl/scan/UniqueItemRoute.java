package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;

import java.sql.Date;

/**
 * The routes of a unique item (keyed by the item's ID): the route that last took it out, and the
 * route and date on which it is planned to go out next.
 */
public class UniqueItemRoute extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Route lastOutRoute;
	private Route plannedOutRoute;
	private Date plannedOutDate;

	public UniqueItemRoute() {
		super();
	}

	/**
	 * The ID passed to PersistentObject is the unique item's ID rather than one of its own, so
	 * this record shares its key with the item.
	 */
	public UniqueItemRoute(long uniqueItemID) {
		super(uniqueItemID);
	}

	public Route getLastOutRoute() {
		return lastOutRoute;
	}

	public void setLastOutRoute(Route lastOutRoute) {
		this.lastOutRoute = lastOutRoute;
	}

	public Route getPlannedOutRoute() {
		return plannedOutRoute;
	}

	public void setPlannedOutRoute(Route plannedOutRoute) {
		this.plannedOutRoute = plannedOutRoute;
	}

	public Date getPlannedOutDate() {
		return plannedOutDate;
	}

	/**
	 * The planned date is set apart from the planned route; neither setter touches the other.
	 */
	public void setPlannedOutDate(Date plannedOutDate) {
		this.plannedOutDate = plannedOutDate;
	}

}
