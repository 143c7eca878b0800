package obvatia.dal.garment;

import obvatia.bl.garment.ReasonCode;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persistence delegate for reason codes, with lookups of the fixed codes that other processes rely
 * on.
 */
public interface IPDReasonCode extends IPersistenceDelegate<ReasonCode> {
	/**
	 * When useEmptyRecord is set, the list carries a blank entry; activeOnly leaves out inactive
	 * codes.
	 */
	ArrayList<ReasonCode> getGarmReasonCodesForWEB(WebLanguagesDTO language,
			boolean useEmptyRecord, boolean activeOnly)
			throws ServerArchipelException;

	/**
	 * The reason code can depend on the invoice customer.
	 */
	ReasonCode getReasonCodeForIssueFromDeliveryNote(long invoiceCustomerId)
			throws ServerArchipelException;

	/**
	 * This variant takes no customer argument.
	 */
	ReasonCode getReasonCodeForDeliveryNote()
			throws ServerArchipelException;

	ArrayList<ReasonCode> getCollectionForPLPCPerReasonCode()
			throws ServerArchipelException;

	/**
	 * Returns the reason group names used to fill combo boxes.
	 */
	ArrayList<String> getReasonGroupsForCombo() throws ServerArchipelException;

	/**
	 * Looks a reason code up by its code string.
	 */
	ReasonCode getReasonCodeForCode(String string)
			throws ServerArchipelException;

	/**
	 * Gives the fixed reason code used when importing shuttle data.
	 */
	ReasonCode getReasonCodeForImportShuttleProcess()
			throws ServerArchipelException;

	/**
	 * Returns an id, not a ReasonCode object.
	 */
	long getDefaultReasonForLabeling() throws ServerArchipelException;

	/**
	 * @return the default reason to use for garment transaction when no
	 *         reasoncode is provided by webservice. 999 Move Stock or RA Tool
	 */
	long getDefaultReasonForGarment() throws ServerArchipelException;

	/**
	 * Returns the id of the default reason for SDO push.
	 */
	long getDefaultReasonForSDOPush() throws ServerArchipelException;

	/**
	 * The same code string can map to different reasons depending on the read direction
	 * transaction type.
	 */
	ReasonCode getReasonCodeForWebService(String reasonCode,
			int readDirectionTransactionType) throws ServerArchipelException;

	/**
	 * gets garment reason code 999 for fixed delivery (adjust circ)
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	ReasonCode getFixedDeliveryAdjustCircRC() throws ServerArchipelException;

	/**
	 * Returns the reason codes for moving to an employment, in the given web language.
	 */
	public ArrayList<ReasonCode> getReasonCodesForWebMoveToEmployment(
			WebLanguagesDTO language) throws ServerArchipelException;

	/**
	 * Returns the first element of reason code of type ORS
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public ReasonCode getFirstReasonCodeForORS()
			throws ServerArchipelException;

	/**
	 * Returns a ReasonCode object with only the ID and the description fields
	 * set.
	 * 
	 * @param reasonCodeId
	 * @return
	 */
	ReasonCode getReasonCodeAndDesc(long reasonCodeId)
			throws ServerArchipelException;

	/**
	 * Returns the reason code which should be used to cancel arrived/ready
	 * orpacks for a DeliveryNote
	 * 
	 * @param quarantine
	 *            If true then the reason code for quarantine should be loaded.
	 */
	ReasonCode getReasonCodeForCancelORPacksForDN(boolean quarantine)
			throws ServerArchipelException;

	/**
	 * @return the ID (PK) for ReasonCode code "201"on table "reasoncode".
	 * @throws SQLException
	 */
	public long getReasonCodeIDForPrintLabels() throws SQLException;
	
	/**
	 * @return the ID (PK) for ReasonCode code "306"on table "reasoncode".
	 * @throws ServerArchipelException
	 */
	long getReasonCodeIDForStockReplenishment()
			throws ServerArchipelException;
	
	/**
	 * When a customer uses StandardInventory, some Adjustment Reasons should not be available. These are the Reason Codes that we need to turn off to prevent the usage.
	 * 
	 * @throws ServerArchipelException
	 */
	void updateReasonsAdjustLossToN() throws ServerArchipelException;

	/**
	 * When a customer uses StandardInventory, some Adjustment Reasons should not be available. These are the Reason Codes that we need to turn off to prevent the usage.
	 * 
	 * @throws ServerArchipelException
	 */
	void updateReasonsAdjustReturnedToN() throws ServerArchipelException;

	/**
	 * Retrieves all the reason codes and reason descriptions in a reasonCodeDesc format for PDA external functions. 
	 * @return list of available reason codes and descriptions.  If there are no records found, the list will be empty.
	 * @throws ServerArchipelException in case of SQL problem.
	 */
	public List<ReasonCode> getAllReasonCodesForPDA() throws ServerArchipelException;

	/**
	 * Retrieves the reasonCodeID to use for PDA stock inventory. 
	 * @return reasonCodeID
	 * @throws ServerArchipelException in case of SQL problem.
	 */
	long getReasonCodeIDForStockInventoryTransaction() throws ServerArchipelException ;
	
	/**
	 * Retrieves the reasonCodeID to use for Driver Sales via PDA.
	 * @return reasonCodeID or 0 if not found
	 * @throws ServerArchipelException in case of SQL problem.
	 */
	long getReasonCodeIDForDriverSales() throws ServerArchipelException;
	
	/**
	 * get the first reason code for garment transactions of type moveclient or 'adjust rent'
	 * @return
	 * @throws ServerArchipelException
	 */
	long getReasonCodeIDForMoveClientAdjustRent() throws ServerArchipelException;

	/**
	 * get the transaction type for this reason 
	 *  0 = none | 1 = check in | 2 = check out | 3 = move
	 * @return
	 * @throws ServerArchipelException
	 */
	int getInventoryTrigger(long id) throws ServerArchipelException;
	
	/**
	 * get the reason codes for billing adjustment
	 * @return
	 * @throws ServerArchipelException
	 */
	ArrayList<ReasonCode> getBillingAdjustmentReasonCodes() throws ServerArchipelException;
	
	/**
	 * Get list with non-system Adjustment, Loss and Returned reason codes for a specific RouteIn transaction
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	List<ReasonCode> getSelectableGarmentReasonCodesForDlg(String reasonGroup) throws ServerArchipelException;
	

	/**
	 * get the ID's of the reason codes for webservice 'notchargemodification'
	 *  
	 * @return List of Long containing ReasonCode ID's or null when something has gone wrong
	 * @throws ServerArchipelException 
	 */
	List<Long> getReasonCodeIDListForNotChargeModification () throws ServerArchipelException;
	
	  /** Get a selection of Reasoncodes that are linked to the given transaction types.
	   * @param transactionTypeIds a {@link List} of all the transactionTypes the Reasoncode should be linked to
	   * @return a Map of ReasonCode lists per transactionType, sorted in descending order on the code.
	   * @throws ServerArchipelException 
	   */
	Map<Long, List<ReasonCode>> getReasonCodesForSpecificRouteTransactionTypes(
			List<Long> transactionTypeIds) throws ServerArchipelException;

	  /** Gets all Reasoncodes by passing in their IDs
	   * @param allReasonCodeIds a {@link List} of all the ReasonCode IDs to load
	   * @return a Map of ReasonCode objects per ID
	   * @throws ServerArchipelException 
	   */
	Map<Long, ReasonCode> getCollectionByReasonCodeIds(List<Long> allReasonCodeIds) throws ServerArchipelException;

	  /** Get all adjustment Reasoncodes
	   * @return a List of adjustment ReasonCode objects
	   * @throws ServerArchipelException 
	   */
	List<ReasonCode> getAdjustmentReasonCodes() throws ServerArchipelException;
}
