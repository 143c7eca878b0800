/*
 * Adds to the generic DeliveryLoad delegate lookups keyed by delivery date, customer, delivery
 * point, wearer inventory and unique item IDs, plus status, close and initialize calls on a single
 * load ID; every method declares ServerArchipelException.
 */
package obvatia.dal.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.scan.DeliveryLoad;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.scan.DTODeliveryLotMonitor;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract of DeliveryLoad (the methods that PDDeliveryLoad implements beyond the
 * generic ones).
 */
public interface IPDDeliveryLoad extends IPersistenceDelegate<DeliveryLoad> {
	/**
	 * Dates in this contract are passed as long values, not as java.sql.Date, and lists are
	 * declared as ArrayList or List.
	 */
	ArrayList<DeliveryLoad> getDeliveryLoadCodesInProgress(long deliveryDate) throws ServerArchipelException;

	/**
	 * Narrows the date query to one lot code and returns the sequence numbers as strings.
	 */
	ArrayList<String> getDeliveryLoadSequenceNumberInProgress(long deliveryDate, String deliveryLotCode) throws ServerArchipelException;

	/**
	 * Returns only whether such a lot exists for the date, delivery point and wearer inventory
	 * line.
	 */
	boolean existsOpenLot(long deliverydate, long deliverypointID, long wearerInventoryID) throws ServerArchipelException;

	void updateDeliveryLoadStatus(long deliveryLoadID) throws ServerArchipelException;

	void closeLot(long deliveryLoadID) throws ServerArchipelException;

	/**
	 * Takes only the load ID and returns nothing to the caller.
	 */
	void callInitializeDeliveryLoad(long deliveryLoadID) throws ServerArchipelException;

	/**
	 * Takes all of its filter values in one monitor DTO instead of separate ID parameters.
	 */
	List<DeliveryLoad> getDeliveryLotList(DTODeliveryLotMonitor dtoDeliveryLotMonitor) throws ServerArchipelException;

	/**
	 * These three calls narrow step by step: customers for a date, then delivery points for a date
	 * and customer, then load codes for a date, customer and delivery point.
	 */
	ArrayList<Customer> getDeliveryLoadCustomers(long deliverydate) throws ServerArchipelException;

	ArrayList<DeliveryPoint> getDeliveryPointsForCustomer(long deliverydate, long customerID) throws ServerArchipelException;

	ArrayList<DeliveryLoad> getDeliveryLoadCodes(long deliverydate, long customerID, long deliveryPointID) throws ServerArchipelException;

	DeliveryLoad getDeliveryLoadDetailsForTempGarmentAssignment(long deliveryLoadID) throws ServerArchipelException;

	DeliveryLoad getDeliveryLoadCustomerDetails(long deliveryLoadID) throws ServerArchipelException;

	boolean isAllQuantityDelivered(long deliveryLoadID, long uniqueItemID) throws ServerArchipelException;

	boolean isDeliveryLoadCompleted(long deliveryLoadID) throws ServerArchipelException;

	DeliveryLoad getDeliveryLoadForCheckPointScan(long uniqueItemID) throws ServerArchipelException;

	DeliveryLoad getDeliveryLoadForCheckPointScanWI(long wiID) throws ServerArchipelException;

	/**
	 * Takes both a wearer inventory ID and a unique item ID, while the two check-point lookups
	 * above take one each.
	 */
	boolean hasEnoughOnDeliveryLoad(long wiID, long uniqueItemID) throws ServerArchipelException;
}
