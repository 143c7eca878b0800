/*
 * Holds one route offered for selection: its ID, number, description, driving day number and
 * plant, each written by a setter and read by its getter. No value is checked, and unset fields
 * stay 0 or null. The class has no equals or hashCode, so two instances are equal only if they are
 * the same object.
 */
package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * A route to select (IPDRoute.getRoutesForSelection): the route, its number and description, the number of its driving day
 * and its plant.
 */
public class DTOTSRouteInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long routeID;
	private int routeNumber;
	private String description;
	private int drivingDayNumber;
	private long plantID;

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

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}
}
