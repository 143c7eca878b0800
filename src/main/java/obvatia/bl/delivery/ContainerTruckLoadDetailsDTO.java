/*
 * Holds the route driving date, route number and truck code of a container truck load as a
 * serializable bean whose accessors only store and return.
 */
package obvatia.bl.delivery;

import java.io.Serializable;
import java.sql.Date;

/**
 * The container truck load details data that a delegate or service hands on.
 */
public class ContainerTruckLoadDetailsDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date routeDrivingDate;
	/**
	 * Integer, not int, so an unset route number is null rather than 0.
	 */
	private Integer routeNumber;
	private String truckCode;

	public Date getRouteDrivingDate() {
		return routeDrivingDate;
	}

	public void setRouteDrivingDate(Date routeDrivingDate) {
		this.routeDrivingDate = routeDrivingDate;
	}

	public Integer getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(Integer routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}
}
