package obvatia.dal.scan;

import obvatia.bl.plant.Plant;
import obvatia.bl.scan.Scan;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.issueworkordersinbatch.DTOAssignWOSelection;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for the scans of unique items (SCAN).
 */
public interface IPDScan extends IPersistenceDelegate<Scan> {

	/** Imports the soil scan file of the plant (after it was renamed for processing). */
	void callImportSoilScan(Plant plant, String fileName) throws ServerArchipelException;

	/** The scans of the items of the packing note with this number, for the W&C garment dispenser. */
	List<Scan> getCollectionForWNC(long packingNoteNumber) throws ServerArchipelException;

	/** Today's number of scans of the type, for one customer, or for all when the customer ID is 0. */
	long getDayTotal(int type, long customerID) throws ServerArchipelException;

	/** Writes the issue scans of the non-pool items issued in a batch of work orders. */
	void insertAllScansForUniqueItemListForIssue(List<Long> uniqueItemIDs, DTOAssignWOSelection selection) throws ServerArchipelException;

	/** Writes the issue scans of the pool items issued in a batch of work orders. */
	void insertAllScansForUniqueItemListForIssuePool(List<Long> uniqueItemIDs, DTOAssignWOSelection selection) throws ServerArchipelException;

	/** Writes the out scans of the items issued in a batch (issued from stock or not). */
	void insertAllScansForUniqueItemListForOutScan(List<Long> uniqueItemIDs, boolean fromStock) throws ServerArchipelException;

}
