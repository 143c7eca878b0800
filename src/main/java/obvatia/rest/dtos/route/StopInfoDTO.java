/*
 * Serializable data holder for one stop on a route: each private field has a plain getter and
 * setter that store and return the value as given, with no checks or conversion.
 */
package obvatia.rest.dtos.route;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object;
 * fields never set read back as 0, or null for the strings.
 */
public class StopInfoDTO implements Serializable {
	
	private int routeStopStopNumber;
	private int stopNumber;
	/**
	 * The customer number is the only long field; the other numeric fields are int and would
	 * overflow above Integer.MAX_VALUE.
	 */
	private long customerNumber;
	private String deliveryPointCode;
	private int status;
	/**
	 * Arrival and departure times are kept as free strings, so no parsing or format check happens
	 * here; any format rule rests with whoever fills them.
	 */
	private String arrivalTime;
	private String departureTime;
	private int travelMinutes;
	private int visitMinutes;
	private String routeListInstructions;
	private int services;
	private int chargeDeliveryFee;
	private int stopType;
	/**
	 * The three movedTo fields hold a route number, a driving date string and a stop number as
	 * independent values, so nothing here keeps them consistent with one another.
	 */
	private int movedToRouteNumber;
	private String movedToDrivingDate;
	private int movedToStopNumber;
	
	public int getRouteStopStopNumber() {
		return routeStopStopNumber;
	}
	public void setRouteStopStopNumber(int routeStopStopNumber) {
		this.routeStopStopNumber = routeStopStopNumber;
	}
	public int getStopNumber() {
		return stopNumber;
	}
	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}
	public long getCustomerNumber() {
		return customerNumber;
	}
	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}
	public String getDeliveryPointCode() {
		return deliveryPointCode;
	}
	public void setDeliveryPointCode(String deliveryPointCode) {
		this.deliveryPointCode = deliveryPointCode;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getArrivalTime() {
		return arrivalTime;
	}
	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
	public String getDepartureTime() {
		return departureTime;
	}
	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}
	public int getTravelMinutes() {
		return travelMinutes;
	}
	public void setTravelMinutes(int travelMinutes) {
		this.travelMinutes = travelMinutes;
	}
	public int getVisitMinutes() {
		return visitMinutes;
	}
	public void setVisitMinutes(int visitMinutes) {
		this.visitMinutes = visitMinutes;
	}
	public String getRouteListInstructions() {
		return routeListInstructions;
	}
	public void setRouteListInstructions(String routeListInstructions) {
		this.routeListInstructions = routeListInstructions;
	}
	public int getServices() {
		return services;
	}
	public void setServices(int services) {
		this.services = services;
	}
	public int getChargeDeliveryFee() {
		return chargeDeliveryFee;
	}
	public void setChargeDeliveryFee(int chargeDeliveryFee) {
		this.chargeDeliveryFee = chargeDeliveryFee;
	}
	public int getStopType() {
		return stopType;
	}
	public void setStopType(int stopType) {
		this.stopType = stopType;
	}
	public int getMovedToRouteNumber() {
		return movedToRouteNumber;
	}
	public void setMovedToRouteNumber(int movedToRouteNumber) {
		this.movedToRouteNumber = movedToRouteNumber;
	}
	public String getMovedToDrivingDate() {
		return movedToDrivingDate;
	}
	public void setMovedToDrivingDate(String movedToDrivingDate) {
		this.movedToDrivingDate = movedToDrivingDate;
	}
	public int getMovedToStopNumber() {
		return movedToStopNumber;
	}
	public void setMovedToStopNumber(int movedToStopNumber) {
		this.movedToStopNumber = movedToStopNumber;
	}

}
