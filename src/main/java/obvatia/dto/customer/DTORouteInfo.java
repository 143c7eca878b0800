/*
 * Serializable row describing one scheduled run of a route: the route control with its driving
 * date, and the route with its number, description and driving day number. The accessors only
 * store and return.
 */
package obvatia.dto.customer;

import java.io.Serializable;
import java.sql.Date;

/**
 * The route scheduled for a stock count (IPDRoute.getScheduledRouteInfoForStockCount): the route control and its driving
 * date, the route, its number and description, and its driving day number.
 */
public class DTORouteInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The route control ID and the route ID are separate keys, and both are carried so neither has
	 * to be looked up from the other.
	 */
	private long routeControlID;
	private Date drivingDate;
	private long routeID;
	/**
	 * The route number is an int, held separately from the long routeID key.
	 */
	private int routeNumber;
	private String description;
	/**
	 * Set independently of drivingDate; nothing here checks that the day number and the date
	 * agree.
	 */
	private int drivingDayNumber;

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public Date getDrivingDate() {
		return drivingDate;
	}

	public void setDrivingDate(Date drivingDate) {
		this.drivingDate = drivingDate;
	}

	public long getRouteID() {
		return routeID;
	}

	public void setRouteID(long routeID) {
		this.routeID = routeID;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getDrivingDayNumber() {
		return drivingDayNumber;
	}

	public void setDrivingDayNumber(int drivingDayNumber) {
		this.drivingDayNumber = drivingDayNumber;
	}
}
