/*
 * Adds to the generic persistence delegate the OR pack lists for recall, deposit and status
 * control, cart and assembly updates, cancellation, and deposit location changes. Many lists come
 * back as raw ArrayList, so callers cast the elements. Each method reports failure through
 * ServerArchipelException.
 */
package obvatia.dal.ors;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueORPack;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ors.DTODepositORPackContents;
import obvatia.dto.ors.DTODepositORPacks;
import obvatia.dto.ors.DTOORPackStatusControlPacks;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for UniqueORPack objects.
 */
public interface IPDUniqueORPack extends IPersistenceDelegate<UniqueORPack> {

	ArrayList getPacksForRecallSterilizationRun(long sterilizationRunID) throws ServerArchipelException;

	/**
	 * Two java.sql.Date bounds and an int dateType pick the period; forDepositORPack switches the
	 * selection for the deposit screen.
	 */
	ArrayList getORPacks(SelectionCriteria sc, long intBusinessUnitID, long procBusinessUnitID, int dateType, Date fromDate, Date toDate, boolean forDepositORPack) throws ServerArchipelException;

	ArrayList getORPackContents(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getAllPacksForSterilizationRun(long sterilizationRunID) throws ServerArchipelException;

	DTOORPackStatusControlPacks loadPackForSterilizationRunStatusControl(long packID) throws ServerArchipelException;

	ArrayList loadPacksPrintRecallReportForSterilizatioRun(long sterilizationRunID) throws ServerArchipelException;

	/**
	 * Takes the employee ID with the pack, so the employee is passed to the update.
	 */
	void unloadFromCart(long uniqueItemID, long employeeID) throws ServerArchipelException;

	/**
	 * Takes a reason code, an employee, a charge number string and an int status for the one pack.
	 */
	void cancelPack(long uniqueItemID, long reasonCodeID, long employeeID, String chargeNumber, int status) throws ServerArchipelException;

	void updateTreatmentType(long treatmentTypeID, long uniqueItemID) throws ServerArchipelException;

	ArrayList<PersistentObject> getCustDepDistribPointForUniqueORPack(long uniqueItemID) throws ServerArchipelException;

	void updateAssembleTimestamp(long uniqueORPackID, boolean endAssemble) throws ServerArchipelException;

	/**
	 * Paired with the update below, which takes the same keys plus the new location.
	 */
	boolean existsORPackOnDeliveryDepositLocation(long businessUnitID, long deliveryBusinessUnitID, String oldLocation, int locationType) throws ServerArchipelException;

	void updateDeliveryDepositLocationForORPack(long businessUnitID, long deliveryBusinessUnitID, String oldLocation, String newLocation, int locationType) throws ServerArchipelException;

	ArrayList<DTODepositORPacks> getDepositORPacks(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList<DTODepositORPackContents> getDepositORPackDetails(SelectionCriteria sc, long productID, long sizeDefinitionID, long finishingMethodID, long prodBusinessUnitID, long deliveryBusinessUnitID) throws ServerArchipelException;

	boolean validateUIStatusIfUIIsPackContent(long uniqueItemID) throws ServerArchipelException;

	void updateUniqueORPackForCancelPackingNote(long packingNoteNumber, long businessUnitID) throws ServerArchipelException;

	void updateUniqueORPacksforDeleteDeliveryScansForCancelPackingNote(long packingNoteID) throws ServerArchipelException;

	/**
	 * One call carries the cart, two employee IDs, a timestamp, an int type and a
	 * deposit-locations flag for the unique item.
	 */
	void updateUniqueORPack(UniqueItem uniqueItem, long cartID, long loadEmployeeID, long assembleEmployeeID, Timestamp timestamp, int type, boolean usesDepositLocations) throws ServerArchipelException;

	void updateCartStatusToLoaded(long cartID) throws ServerArchipelException;

	List<Long> getPackContent(UniqueItem uniqueItem) throws ServerArchipelException;

	/**
	 * Returns nothing; results come back through the two lists and the two StringBuffers passed
	 * in, which callers must create beforehand.
	 */
	void getPackContentFromQuickAssemble(String firstUniqueItemID, String lastUniqueItemID, long cartID, double cartVolume, ArrayList<Long> packsList, ArrayList<String> packsCode, StringBuffer packsAlreadyAssigned, StringBuffer differentPacks) throws ServerArchipelException;

	boolean existsORPackOnProducingDepositLocation(long businessUnitID, String oldLocation, boolean sterile) throws ServerArchipelException;

	/**
	 * Unlike the exists check above, takes the whole BusinessUnit rather than its ID.
	 */
	void updateProducingDepositLocationForORPack(BusinessUnit businessUnit, String oldLocation, boolean sterile) throws ServerArchipelException;

	ArrayList<UniqueORPack> getPacksOfPackingNoteLine(long packingNoteLineID) throws ServerArchipelException;
}
