/*
 * Holds one route control entry as flat fields, with getters and setters and no conversion. Plant
 * and route number identify the route, and the status values stay raw ints for the reading side to
 * interpret.
 */
package obvatia.rest.dtos.route;

import java.io.Serializable;

/**
 * A route control as the REST API lists it: plant, route number and driving date (yyyy-MM-dd), with its
 * packing, invoice generation and pocket PC status as the numbers stored for them.
 */
public class RouteControlInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String plantCode;
	private int routeNumber;
	/**
	 * Kept as text, so this class does no parsing or check of the date. String order matches date
	 * order only while every value follows the same zero-padded pattern.
	 */
	private String drivingDate;
	private int packingStatus;
	/**
	 * An int rather than a boolean, so it can hold more than a yes/no state. It reads 0 when
	 * unset.
	 */
	private int invoicesGenerated;
	/**
	 * A raw int status with no range check. Its values are defined where the entry is filled.
	 */
	private int pocketPcStatus;
	/**
	 * The truck code and the loading dock are free-text Strings that stay null when no value was
	 * set.
	 */
	private String truckCode;
	private String loadingDock;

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

	public String getDrivingDate() {
		return drivingDate;
	}

	public void setDrivingDate(String drivingDate) {
		this.drivingDate = drivingDate;
	}

	public int getPackingStatus() {
		return packingStatus;
	}

	public void setPackingStatus(int packingStatus) {
		this.packingStatus = packingStatus;
	}

	public int getInvoicesGenerated() {
		return invoicesGenerated;
	}

	public void setInvoicesGenerated(int invoicesGenerated) {
		this.invoicesGenerated = invoicesGenerated;
	}

	public int getPocketPcStatus() {
		return pocketPcStatus;
	}

	public void setPocketPcStatus(int pocketPcStatus) {
		this.pocketPcStatus = pocketPcStatus;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

	public String getLoadingDock() {
		return loadingDock;
	}

	public void setLoadingDock(String loadingDock) {
		this.loadingDock = loadingDock;
	}
}
