/*
 * Extends the Truck persistence contract with lookups keyed mostly by route control ID. These
 * return long values, a String barcode or the Truck itself. It also adds a mileage update by truck
 * code and plant, and reads by stock or by plant.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.Truck;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.TruckDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for Truck.
 */
public interface IPDTruck extends IPersistenceDelegate<Truck> {
	long getStockRoomLocationFromTruck(long routeControlID) throws ServerArchipelException;

	long getStockRoomFromTruck(long routeControlID) throws ServerArchipelException;

	/**
	 * Identifies the truck by its String code plus plant instead of by ID.
	 */
	void updateTruckMileage(String truckCode, long plantID, double mileage) throws ServerArchipelException;

	ArrayList<Truck> getTruckStockLocations(long stockId) throws ServerArchipelException;

	long getTruckCapacityForRouteControl(long routeControlID) throws ServerArchipelException;

	String getTruckIdentificationBarcode(long routeControlID) throws ServerArchipelException;

	/**
	 * Pairs with setBarcodeForTruckOnRouteControl: both take a route control ID and a String code,
	 * one checking it and the other setting it.
	 */
	boolean checkBarcodeForTruckOnRouteControl(long routeControlID, String idCode) throws ServerArchipelException;

	Truck getTruckByIdCode(String idCode, boolean fromBarcode) throws ServerArchipelException;

	void setBarcodeForTruckOnRouteControl(long routeControlID, String idCode) throws ServerArchipelException;

	List<TruckDTO> getActiveTrucksforRA(long plantID) throws ServerArchipelException;

	Truck getTruckForRouteControl(long routeControlID) throws ServerArchipelException;
}
