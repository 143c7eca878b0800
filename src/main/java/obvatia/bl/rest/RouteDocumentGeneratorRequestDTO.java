package obvatia.bl.rest;

/**
 * A route document generation request: the depot (plant code), route number and driving date
 * (yyyyMMdd as a long) of the route control, with the web service log and workstation it came from.
 */
public class RouteDocumentGeneratorRequestDTO {
	private String plantCode;
	private int routeNumber;
	/**
	 * The value holds yyyyMMdd digits in a long, so year, month and day run from high to low.
	 * Comparing two values therefore orders them by date. It reads 0 until set.
	 */
	private long drivingDate;
	/**
	 * This is a plain long that reads 0 when no log ID is set; it is never null.
	 */
	private long webServiceLogID;
	private String workstationCode;

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public long getDrivingDate() {
		return drivingDate;
	}

	public void setDrivingDate(long drivingDate) {
		this.drivingDate = drivingDate;
	}

	public long getWebServiceLogID() {
		return webServiceLogID;
	}

	public void setWebServiceLogID(long webServiceLogID) {
		this.webServiceLogID = webServiceLogID;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}
}
