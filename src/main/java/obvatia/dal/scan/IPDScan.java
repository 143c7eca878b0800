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

	/**
	 * The scans of the business unit recorded for the packing note with this number (the note number as their batch
	 * number) of items that are not OR packs no longer stand for the note, which is cancelled.
	 */
	void updateScansForCancelPackingNote(long packingNoteNumber, long businessUnitID) throws ServerArchipelException;

	/** As updateScansForCancelPackingNote, for the scans of OR packs. */
	void updateScansORPacksForCancelPackingNote(long packingNoteNumber, long businessUnitID) throws ServerArchipelException;

	/** The scans recorded for the packing note of the items of its delivery scans, whose delivery scans are deleted. */
	void updateScansforDeleteDeliveryScansForCancelPackingNote(long packingNoteID) throws ServerArchipelException;
}
