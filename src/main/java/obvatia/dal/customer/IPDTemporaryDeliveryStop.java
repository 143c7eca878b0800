/*
 * Extends the child delegate (IPDPOChild) for TemporaryDeliveryStop with date queries and
 * existence checks keyed by customer, product, size, finishing method and dip ID. It also handles
 * overlapping stops, automatic stops for a non-business day, WS variants of load, store and
 * remove, and a method taking file contents as a String. Every added method throws
 * ServerArchipelException and takes dates as java.sql.Date.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.TemporaryDeliveryStop;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Persistence contract for TemporaryDeliveryStop.
 */
public interface IPDTemporaryDeliveryStop extends IPDPOChild<TemporaryDeliveryStop> {
	/**
	 * Returns the dates as Strings, not Date objects.
	 */
	ArrayList<String> allDatesForTemporaryDeliveryStopForRent(long customerID, long productID, long sizeDefID, long finMethID, long dipID, Date startDate, Date endDate) throws ServerArchipelException;

	ArrayList getOverlappingTemporaryDelStops(long customerID, long productID, long sizeID, long fmID, Date tempDelStopStartDate, Date tempDelStopEndDate) throws ServerArchipelException;

	/**
	 * Takes a raw ArrayList of IDs, so the element type is unchecked.
	 */
	void removeOverlappingTempStops(ArrayList overlappingTempDelStop_ids) throws ServerArchipelException;

	void updateOverlappingTempDelStops(ArrayList overlappingTempDelStop_ids, Date tempDelStopStartDate, Date tempDelStopEndDate) throws ServerArchipelException;

	void createAutomaticTemporaryStopForCustomer(long customerID, Date nonBusinessDay, boolean delete) throws ServerArchipelException;

	/**
	 * Overload that adds a department ID; delete is a flag passed through.
	 */
	void createAutomaticTemporaryStopForCustomer(long customerID, long departmentID, Date nonBusinessDay, boolean delete) throws ServerArchipelException;

	boolean hasTempDelStopForRent(long customerID, long productID, long sizeDefID, long finMethID, long dipID, Date date) throws ServerArchipelException;

	TemporaryDeliveryStop getTemporaryDeliveryStopForWS(TemporaryDeliveryStop tds) throws ServerArchipelException;

	void removeWS(TemporaryDeliveryStop tds) throws ServerArchipelException;

	void storeWS(TemporaryDeliveryStop tds) throws ServerArchipelException;

	boolean hasTempDeliveryStop(long customerID, long productID, long sizeDefID, long finMethID, Date date) throws ServerArchipelException;

	/**
	 * Unlike hasTempDeliveryStop above, this takes no customer ID but adds a dip ID.
	 */
	boolean hasTemporaryDeliveryStop(long productID, long sizeDefID, long finMethID, long dipID, Date deliveryDate) throws ServerArchipelException;

	/**
	 * testRun is an int, not a boolean; factor, job ID and business unit ID are passed alongside
	 * the raw file contents.
	 */
	void processReceiveIncidentalInventory(String fileContents, long customerID, Date inventoryDate, int factor, int testRun, long abslogprocessjobid, long businessunitID) throws ServerArchipelException;
}
