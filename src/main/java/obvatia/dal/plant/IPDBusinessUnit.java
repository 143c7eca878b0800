package obvatia.dal.plant;

import obvatia.bl.applicationaccess.BusinessUnitPerUserGroup;
import obvatia.bl.ors.ORDeliverBusinessUnit;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.BusinessUnitDTO;
import obvatia.dto.msl.MSLBusinessUnitDTO;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persistence delegate for business units; queries for plants, users, customers, sequences,
 * deposits and delivery relations.
 */
public interface IPDBusinessUnit extends IPersistenceDelegate<BusinessUnit> {
	/**
	 * Get the plant ID for the bu ID received as input parameter.
	 * 
	 * @param businessUnitID
	 *            - the bu ID
	 * @return plant ID
	 * @throws ServerArchipelException
	 */
	public long getPlantIdForBusinessUnitId(long businessUnitID) throws ServerArchipelException;

	/**
	 * Get the collection of business units for the logged user we may have multiple records but we expect to have one record.
	 */
	public ArrayList<BusinessUnit> getCollectionPerSystemUser() throws ServerArchipelException;

	/**
	 * Get all of the BU related to the system user. only id and name will be filled.
	 *
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<BusinessUnit> getCollectionPerSystemUserForSelectionField() throws ServerArchipelException;

	/**
	 * Get BUs for selection field.
	 *
	 * @param buidList
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<BusinessUnit> getCollectionPerSystemUserForSelectionField(List<Long> buidList) throws ServerArchipelException;

	/**
	 * get the collection of business units for the logged user and plant.
	 * 
	 * @param plantID
	 * @throws ServerArchipelException
	 */
	public ArrayList<BusinessUnit> getCollectionPerSystemUserAndPlant(long plantID) throws ServerArchipelException;

	/**
	 * Load the information for the BU received as function argument. This method shall be invoked in order to load the associate plant object too.
	 * 
	 * @param buObj
	 * @throws ServerArchipelException
	 */
	public void loadInfoAndPlant(BusinessUnit buObj) throws ServerArchipelException;

	/**
	 * Get the collection of business units for the logged user we may have multiple records.
	 * 
	 * @param onlyActive
	 *            - filter only on the active business units
	 * @param BUIdList
	 * @return the collection of bus
	 * @throws ServerArchipelException
	 */
	public ArrayList<BusinessUnit> getCollectionPerSystemUser(boolean onlyActive, List<Long> BUIdList) throws ServerArchipelException;

	/**
	 * Load all the business units related to the logged system user.
	 * 
	 * @param userGroupID
	 * @param plantCode
	 * @param businessUnitCode
	 * @param filter
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllBUPerSystemUser(String userGroupID, String plantCode, String businessUnitCode, String filter) throws ServerArchipelException;

	/**
	 * Load the information for all the business units received as function argument.
	 * 
	 * @param plantBUsMap
	 * @throws ServerArchipelException
	 */
	public void loadInfoMultiple(Map<Long, BusinessUnitPerUserGroup> plantBUsMap) throws ServerArchipelException;

	/**
	 * Remove all the activities related to the bu identified by id.
	 * 
	 * @param bu_ID
	 * @throws ServerArchipelException
	 */
	public void removeBusinessUnitActivities(long bu_ID) throws ServerArchipelException;

	/**
	 * Create sequence.
	 * 
	 * @param seqName
	 *            - sequence name
	 * @param prefix
	 *            - prefix
	 * @param started
	 * @param extent
	 * @throws ServerArchipelException
	 */
	public void createSequence(String seqName, String prefix, long started, long extent) throws ServerArchipelException;

	/**
	 * Get the first bu for a plant
	 */
	public BusinessUnit getFirstBusinessUnitOfPlant(long plantID) throws ServerArchipelException;

	/**
	 * Check if sequences exist for business unit identified by code received as function parameter.
	 * 
	 * @param buCode
	 *            - the business unit code
	 * @return true if the bu has at least one sequence and false otherwise
	 * @throws ServerArchipelException
	 */
	public boolean hasSequences(String buCode) throws ServerArchipelException;

	/**
	 * Get the next batch nr for inscan.
	 * 
	 * @param bu_ID
	 * @throws ServerArchipelException
	 */
	public String getNextBatchNrInscan(long bu_ID) throws ServerArchipelException;

	/**
	 * Get the business unit of the stop received
	 */
	public BusinessUnit getBusinessUnitOfStop(long stopID) throws ServerArchipelException;

	/**
	 * Get the business unit of the routeControl received
	 */
	public BusinessUnit getBusinessUnitOfRouteControl(long routeControlID) throws ServerArchipelException;

	/**
	 * Load all the business units that are defined as invoice for the plant.
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllBUDefinedAsInvoiceForPlant(long plantID) throws ServerArchipelException;

	/**
	 * Get the all the BU defined in the system. we may have multiple records and if there are no business units, we return an empty collection
	 * but not null
	 */
	public ArrayList getAllBusinessUnits() throws ServerArchipelException;

	/**
	 * Check if the business unit received as parameter, is deliver to at least one bu
	 * 
	 * @param bu_ID
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean isDeliverToBU(long bu_ID) throws ServerArchipelException;

	/**
	 * Get all the BU Or Deliver to
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllORDeliverToBU(long bu_ID) throws ServerArchipelException;

	/**
	 * Remove the deliver to relation between the bu identified by buID and the deliver bu
	 * 
	 * @param buID
	 * @param deliverBusinessUnitId
	 * @throws ServerArchipelException
	 */
	public void removeORDeliverToBU(long buID, long deliverBusinessUnitId) throws ServerArchipelException;

	/**
	 * Get all the business units for the plant identified by plantID parameter
	 * 
	 * @param plantID
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<BusinessUnit> getAllBusinessUnitsOfPlant(long plantID) throws ServerArchipelException;

	/**
	 * Update SFTP Password
	 * 
	 * @param businessUnitID
	 * @param sftpOldPassword
	 * @param sftpNewPassword
	 * @param sftpDateChanged
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean changePasswordForSFTPAccount(long businessUnitID, String sftpOldPassword, String sftpNewPassword, Timestamp sftpDateChanged)
			throws ServerArchipelException;

	/**
	 * Get the business unit of the distpoint received
	 */
	public BusinessUnit getBusinessUnitOfDistrPoint(long distrPointID) throws ServerArchipelException;

	/**
	 * Get the all BusinessUnits with SFTPSettings defined
	 */
	public ArrayList getBUWithSFTPSettingsFilled(long plantID) throws ServerArchipelException;

	/**
	 * Get codedesc for BusinessUnits with id.
	 */
	public BusinessUnit getBusinessUnitCodeAndDesc(long businessUnitID) throws ServerArchipelException;

	/**
	 * Get codedesc for BusinessUnits.
	 *
	 * @param conn
	 * @param businessUnitID
	 * @return
	 * @throws ServerArchipelException
	 */
	public BusinessUnit getBusinessUnitCodeAndDesc(Connection conn, long businessUnitID) throws ServerArchipelException;

	/**
	 * Load business unit info for credit card
	 * 
	 * @param businessUnitID
	 * @return
	 * @throws ServerArchipelException
	 */
	public BusinessUnit loadBUforCreditCard(long businessUnitID) throws ServerArchipelException;

	/**
	 * Check if inquiry is allowed
	 */
	public boolean isInquiryAllowed(long businessUnitID) throws ServerArchipelException;

	/**
	 * Get all businessunits that are friendly to an activity
	 * 
	 * @param activityID
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllBUDefinedForActivity(long activityID) throws ServerArchipelException;

	/**
	 * Load all the business units in which the logged on system user is allowed to manage stock.
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllBUsManagingStockForSysUser() throws ServerArchipelException;

	/**
	 * Load the info for the f_bu_ID of the routecontrol received.
	 * 
	 * @param routeControlID
	 * @return
	 * @throws ServerArchipelException
	 */
	public BusinessUnit getFirstBusinessUnitOfPlantOfRouteControl(long routeControlID) throws ServerArchipelException;

	/**
	 * Load the minimal information for the business unit identified by id
	 */
	public BusinessUnit loadMinimalInfo(long businessUnitID) throws ServerArchipelException;

	/**
	 * Method used to load the business unit code
	 * 
	 * @throws ServerArchipelException
	 */
	public BusinessUnit loadOnlyCode(Connection conn, BusinessUnit bu) throws ServerArchipelException;

	/**
	 * Get the country ID for the business unit received.
	 * 
	 * @param businessUnitID
	 * @return
	 * @throws ServerArchipelException
	 */
	public long getCountryIDFromBU(long businessUnitID) throws ServerArchipelException;

	/**
	 * Load the minimal information as code,name and plant
	 */
	public BusinessUnit loadMinimalInfoWithDescription(long businessUnitID) throws ServerArchipelException;

	/**
	 * Get all bu from color
	 * 
	 * @param connection
	 * @param colID
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllAvailableBusinessUnitsForColor(java.sql.Connection connection, long colID) throws ServerArchipelException;

	/**
	 * Load all the businessUnits used for scrutiny.
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllScrutinyMinNominal(long plantID) throws ServerArchipelException;

	/**
	 * Check if the Business Unit with ID=businessUnitID was already sent to system user with userGroup received as parameter
	 * 
	 * @param businessUnitID
	 * @param userGroupId
	 * @return true if the business unit was not previously sent the the system user having the userGroup simular with the one received as parameter, false
	 *         otherwise
	 * @throws ServerArchipelException
	 */
	public boolean checkBUForUserGroup(long businessUnitID, long userGroupId) throws ServerArchipelException;

	/**
	 * Update the sftp_password.
	 * 
	 * @param businessUnitID
	 * @param oldPassword the old password
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean updateSFTPPasswordWithOldPassword(long businessUnitID, String oldPassword) throws ServerArchipelException;

	/**
	 * Load all main, textile and the reverse processing bu from customer activities
	 */
	public ArrayList getBUsFromCustomerActivities(long customerID) throws ServerArchipelException;

	/**
	 * Load residential Rent from customer activities
	 */
	public ArrayList getBUsForResidentialRent(long plantID, long customerID) throws ServerArchipelException;

	/**
	 * Check if the bu received is defined as invoice for the customer received too.
	 * 
	 * @param businessUnitID
	 * @param customerID
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean isBusinessUnitForCustomer(long businessUnitID, long customerID) throws ServerArchipelException;

	/**
	 * Load the processing business units for the customer received as parameter related to the plant received as parameter
	 * 
	 * @param customerID
	 * @param plantID
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getProcessingBUsFromCustomerActivities(long customerID, long plantID, boolean isWearerTypeNotZero) throws ServerArchipelException;

	/**
	 * Load the internal business units for the customer received as parameter related to the plant received as parameter
	 * 
	 * @param customerID
	 * @param plantID
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getInternalBUsFromCustomerActivities(long customerID, long plantID, boolean isWearerTypeNotZero) throws ServerArchipelException;

	/**
	 * Load the invoice business units for the customer received as parameter related to the plant received as parameter
	 * 
	 * @param customerID
	 * @param plantID
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getInvoiceBUsFromCustomerActivities(long customerID, long plantID, long processingBusinessUnitID, boolean isWearerTypeNotZero)
			throws ServerArchipelException;

	/**
	 * Get all business units for the logged system user
	 * 
	 * @param includeInactive
	 * @return
	 */
	public ArrayList<BusinessUnit> getCollectionPerSystemUser(boolean includeInactive) throws ServerArchipelException;

	/**
	 * Get deposit stock location for business unit
	 *
	 * @param businessUnitId
	 * @return
	 */
	public String getDepositStockLocationForBU(long businessUnitId) throws ServerArchipelException;

	/**
	 * Get the collection of business units according to type
	 */
	public ArrayList<BusinessUnit> getCollectionForComboSubcontractor(int subcontractorType) throws ServerArchipelException;

	/**
	 * get the number of days of prewash for this business unit and garmenttype
	 * 
	 * @param buID
	 * @param garmentType
	 * @throws ServerArchipelException
	 */
	public int getPrewashDays(long buID, int garmentType) throws ServerArchipelException;

	/**
	 * Stores the invoice period close date for the business unit.
	 */
	public void updateBusinessUnitInvoicePeriodCloseDate(long businessUnitID, Date closeDate) throws ServerArchipelException;

	/**
	 * Business units linked to the activity identified by activityID.
	 */
	public ArrayList<BusinessUnit> getAllBUsForActivity(long activityID) throws ServerArchipelException;

	/**
	 * Business units offered for workflow selection.
	 */
	public ArrayList<BusinessUnit> getAvailableBusinessUnitsForWorkflow() throws ServerArchipelException;

	/**
	 * Business units of the plant that manage stock, not limited to the logged system user.
	 */
	public ArrayList<BusinessUnit> getAllBUsManagingStockForPlant(long plantID) throws ServerArchipelException;

	/*
	 * Get deposit sterile or non sterile items by BusinessUnitID
	 */
	public List<String> getDepositInSterileOrNonSterile(long businessUnitID, boolean isSterile) throws ServerArchipelException;

	/*
	 * Get deposit sterile or non sterile item by BusinessUnitID
	 */
	public String getDepositSterileOrNonSterile(long businessUnitID, long depositID, boolean isSterile, boolean isCustomerDeposit)
			throws ServerArchipelException;

	/**
	 * Deliver-to relations for the business unit, like getAllORDeliverToBU.
	 */
	public ArrayList getAllBUORDeliverToBU(long businessUnitId) throws ServerArchipelException;

	/**
	 * Business units producing for the given business unit, the reverse of the deliver-to
	 * relations.
	 */
	public ArrayList<BusinessUnit> getAllBUORProducingForBU(long businessUnitId) throws ServerArchipelException;

	/**
	 * Single deliver relation between the two business units.
	 */
	public ORDeliverBusinessUnit getORDeliverBU(long businessUnitId, long deliverBusinessUnitId) throws ServerArchipelException;

	/**
	 * @param bu
	 */
	public void loadBuCodeAndPlant(BusinessUnit bu) throws ServerArchipelException;

	/**
	 * Next number sequence is increased and returned for pack note
	 * 
	 * @return
	 * @throws ServerArchipelException
	 *             - if there is no available number sequence
	 */
	public int getPackNoteNumberPrefixForBusinessUnit(String buCode) throws ServerArchipelException;

	/**
	 * Get pdf template path for the business unit of the invoice
	 * 
	 * @param invoiceID
	 * @return
	 * @throws ServerArchipelException
	 */
	public String getPDFTemplatePath(long invoiceID) throws ServerArchipelException;

	/**
	 * Get BUCode and Description for a DeliverPoint with id DistrPointID
	 * 
	 * @param distrPointID
	 * @return
	 * @throws ServerArchipelException
	 */
	public DTOBusinessUnit getBuCodeDescAndColor(long distrPointID) throws ServerArchipelException;

	/**
	 * Get all business units for login
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<BusinessUnitDTO> getAllBusinessUnitsForLogin() throws ServerArchipelException;

	/**
	 * Get all business units for MSL
	 * 
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<MSLBusinessUnitDTO> getAllBusinessUnitsForMSL() throws ServerArchipelException;

	/**
	 * Get Business Unit for a stockroom
	 * 
	 * @param stockroomID
	 * @return
	 * @throws ServerArchipelException
	 */
	public BusinessUnit getBusinessUnitForStockroom(long stockroomID) throws ServerArchipelException;

	/**
	 * Get credit invoice series for business unit
	 * 
	 * @param businessUnitID
	 * @return
	 * @throws ServerArchipelException
	 */
	public String getCreditInvoiceSeriesForBusinessUnit(long businessUnitID) throws ServerArchipelException;

	/**
	 * Gets BusinessUnit by product ID and customer ID
	 * 
	 * @param productID bu's product
	 * @param customerID bu's customer
	 * @return suitable business unit
	 * @throws ServerArchipelException
	 */
	public BusinessUnit getBusinessUnitByProductAndCustomer(long productID, long customerID) throws ServerArchipelException;

	/**
	 * Get the processing business unit for the wearer inventory and stop received
	 */
	public long getProcessingBusinessUnitByWearerInventoryAndStop(long wearerInventoryID, long customerID) throws ServerArchipelException;

	/**
	 * Get BusinessUnit by Code
	 * 
	 * @param BUCode bu code
	 * @return bu object
	 * @throws ServerArchipelException
	 */
	public BusinessUnit getBusinessUnitByCode(String BUCode) throws ServerArchipelException;

	/**
	 * Load bu info for bu labels
	 */
	public BusinessUnit loadBUInfoForLabels(long businessUnitID) throws ServerArchipelException;

	/**
	 * Business units assigned to the user group.
	 */
	public List<BusinessUnit> getBusinessUnitsPerUserGroupID(long userGroupID) throws ServerArchipelException;

	/**
	 * Loads a reduced set of fields for the business unit identified by ID.
	 */
	public BusinessUnit loadInfoMinimal(long businessUnitID) throws ServerArchipelException;

	/**
	 * Only the IDs of the plant's business units, without loading the objects.
	 */
	public List<Long> getBusinessUnitIdsByPlant(long plantID) throws ServerArchipelException;

	public List<Long> getBusinessUnitIdsForRouteControlAndPlant(long routeControlID, long plantID, boolean fromCustomerActivities) throws ServerArchipelException;

}
