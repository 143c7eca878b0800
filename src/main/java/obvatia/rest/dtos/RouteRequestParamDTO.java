package obvatia.rest.dtos;

import java.io.Serializable;
import java.sql.Date;

/**
 * The route control that a REST request asks about: by route number, driving date and plant code.
 */
public class RouteRequestParamDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int routeNumber;
	/**
	 * This is a java.sql.Date. Together with the route number and the plant code it names one
	 * route control.
	 */
	private final Date drivingDate;
	private final String plantCode;

	public RouteRequestParamDTO(int routeNumber, Date drivingDate, String plantCode) {
		this.routeNumber = routeNumber;
		this.drivingDate = drivingDate;
		this.plantCode = plantCode;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public Date getDrivingDate() {
		return drivingDate;
	}

	public String getPlantCode() {
		return plantCode;
	}
}
