/*
 * Declares the data-access contract for BusinessUnit objects, on top of the generic operations
 * inherited from IPersistenceDelegate<BusinessUnit>. It adds lookups by ID, by code or by a
 * related record, per-user and per-plant collections, and a few updates and sequence operations.
 * Every method declares ServerArchipelException, so any failure reaches callers as that checked
 * type. Results come back as domain objects, DTOs, primitives or lists, and several of the lists
 * are raw ArrayList, whose element type the signature does not fix.
 */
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
 * The type argument binds the inherited persistence operations to BusinessUnit, so they accept and
 * return that entity without casts.
 */
public interface IPDBusinessUnit extends IPersistenceDelegate<BusinessUnit> {

	/**
	 * Returns a primitive long, so an unknown businessUnitId cannot come back as null; how such a
	 * case is reported is up to the implementing class.
	 */
	long getPlantIdForBusinessUnitId(long businessUnitId)
			throws ServerArchipelException;

	/**
	 * This is one of three getCollectionPerSystemUser overloads: no arguments, a lone boolean, or
	 * a boolean with plant IDs. The compiler picks one from the argument types, and all three
	 * return ArrayList<BusinessUnit>.
	 */
	ArrayList<BusinessUnit> getCollectionPerSystemUser()
			throws ServerArchipelException;

	List<BusinessUnit> getCollectionPerSystemUserForSelectionField()
			throws ServerArchipelException;

	List<BusinessUnit> getCollectionPerSystemUserForSelectionField(
			List<Long> businessUnitIds) throws ServerArchipelException;

	ArrayList<BusinessUnit> getCollectionPerSystemUserAndPlant(long plantId) throws ServerArchipelException;

	void loadInfoAndPlant(BusinessUnit businessUnit)
			throws ServerArchipelException;

	ArrayList<BusinessUnit> getCollectionPerSystemUser(boolean onlyAspOfficeEnabled, List<Long> plantIds) throws ServerArchipelException;

	/**
	 * Takes four String filters of the same type in a row, so a call that swaps them still
	 * compiles. The raw ArrayList return leaves each element's type to a cast by the caller.
	 */
	ArrayList getAllBUPerSystemUser(String buCode, String buDesc,
			String plantCode, String sysUserCode)
			throws ServerArchipelException;

	void loadInfoMultiple(Map<Long, BusinessUnitPerUserGroup> userGroupMap)
			throws ServerArchipelException;

	void removeBusinessUnitActivities(long businessUnitId)
			throws ServerArchipelException;

	/**
	 * The two String prefixes come before the two long sizes. Arguments of the same type can be
	 * swapped without a compile error, so keep this declared order.
	 */
	void createSequence(String seqPrefix, String seqPrefixInscan, long seqSize, long seqSizeInscan)
			throws ServerArchipelException;

	BusinessUnit getFirstBusinessUnitOfPlant(long plantId) throws ServerArchipelException;

	boolean hasSequences(String sequenceName) throws ServerArchipelException;

	String getNextBatchNrInscan(long businessUnitID) throws ServerArchipelException;

	BusinessUnit getBusinessUnitOfStop(long iStopID) throws ServerArchipelException;

	BusinessUnit getBusinessUnitOfRouteControl(long routeControlId) throws ServerArchipelException;

	ArrayList getAllBUDefinedAsInvoiceForPlant(long plantId) throws ServerArchipelException;

	ArrayList getAllBusinessUnits() throws ServerArchipelException;

	boolean isDeliverToBU(long buID) throws ServerArchipelException;

	ArrayList getAllORDeliverToBU(long buID) throws ServerArchipelException;

	void removeORDeliverToBU(long orID, long buID) throws ServerArchipelException;

	List<BusinessUnit> getAllBusinessUnitsOfPlant(long plantID) throws ServerArchipelException;

	/**
	 * The new password comes before the old one, and both are String, so a swapped call compiles;
	 * updateSFTPPasswordWithOldPassword takes only the old one.
	 */
	boolean changePasswordForSFTPAccount(long buId, String newSFTPPassword, String oldSFTPPassword, Timestamp ts) throws ServerArchipelException;

	BusinessUnit getBusinessUnitOfDistrPoint(long distrPointId) throws ServerArchipelException;

	ArrayList getBUWithSFTPSettingsFilled(long plantId) throws ServerArchipelException;

	BusinessUnit getBusinessUnitCodeAndDesc(long buID) throws ServerArchipelException;

	/**
	 * Overload of the single-argument form that also takes a JDBC Connection from the caller;
	 * loadOnlyCode and getAllAvailableBusinessUnitsForColor receive a connection the same way.
	 */
	BusinessUnit getBusinessUnitCodeAndDesc(Connection con, long buID) throws ServerArchipelException;

	BusinessUnit loadBUforCreditCard(long businessUnitId) throws ServerArchipelException;

	boolean isInquiryAllowed(long buID) throws ServerArchipelException;

	ArrayList getAllBUDefinedForActivity(long activityId)  throws ServerArchipelException;

	ArrayList getAllBUsManagingStockForSysUser() throws ServerArchipelException;

	BusinessUnit getFirstBusinessUnitOfPlantOfRouteControl(long routeControlId) throws ServerArchipelException;

	BusinessUnit loadMinimalInfo(long businessUnitId) throws ServerArchipelException;

	BusinessUnit loadOnlyCode(Connection con, BusinessUnit bu) throws ServerArchipelException;

	long getCountryIDFromBU(long buId) throws ServerArchipelException;

	BusinessUnit loadMinimalInfoWithDescription(long businessUnitID) throws ServerArchipelException;

	ArrayList getAllAvailableBusinessUnitsForColor(Connection con, long colorId) throws ServerArchipelException;

	ArrayList getAllScrutinyMinNominal(long businessUnitId) throws ServerArchipelException;

	boolean checkBUForUserGroup(long buId, long ugId) throws ServerArchipelException;

    boolean updateSFTPPasswordWithOldPassword(long buId, String oldSFTPPassword) throws ServerArchipelException;

    ArrayList getBUsFromCustomerActivities(long customerId) throws ServerArchipelException;

    ArrayList getBUsForResidentialRent(long buId, long customerId) throws ServerArchipelException;

    boolean isBusinessUnitForCustomer(long businessUnitId, long customerId) throws ServerArchipelException;

    /**
     * This method and the next two share customerId and plantId, with
     * getInvoiceBUsFromCustomerActivities adding activityId, and all three end in the same
     * onlyActivitiesProcessings flag.
     */
    ArrayList getProcessingBUsFromCustomerActivities(long customerId, long plantId, boolean onlyActivitiesProcessings) throws ServerArchipelException;

	ArrayList getInternalBUsFromCustomerActivities(long customerId, long plantId, boolean onlyActivitiesProcessings) throws ServerArchipelException;

	ArrayList getInvoiceBUsFromCustomerActivities(long customerId, long plantId, long activityId, boolean onlyActivitiesProcessings) throws ServerArchipelException;

	ArrayList<BusinessUnit> getCollectionPerSystemUser(boolean onlyActive) throws ServerArchipelException;

	String getDepositStockLocationForBU(long buId) throws ServerArchipelException;

	ArrayList<BusinessUnit> getCollectionForComboSubcontractor(int subcontractorType) throws ServerArchipelException;

	int getPrewashDays(long buId, int dayOfWeek) throws ServerArchipelException;

	/**
	 * Takes java.sql.Date, which is imported here instead of java.util.Date, so a caller holding a
	 * java.util.Date must convert it first.
	 */
	void updateBusinessUnitInvoicePeriodCloseDate(long buId, Date invoicePeriodCloseDate) throws ServerArchipelException;

	ArrayList<BusinessUnit> getAllBUsForActivity(long activityId) throws ServerArchipelException;

	ArrayList<BusinessUnit> getAvailableBusinessUnitsForWorkflow() throws ServerArchipelException;

	ArrayList<BusinessUnit> getAllBUsManagingStockForPlant(long plantId) throws ServerArchipelException;

	List<String> getDepositInSterileOrNonSterile(long buId, boolean sterile) throws ServerArchipelException;

	/**
	 * The two booleans sit next to each other, isExputRFIDTransferOrder then sterile; swapping
	 * them compiles, so keep the declared order.
	 */
	String getDepositSterileOrNonSterile(long businessUnitId, long customerId, boolean isExputRFIDTransferOrder, boolean sterile) throws ServerArchipelException;


	ArrayList getAllBUORDeliverToBU(long buID)
			throws ServerArchipelException;

	ArrayList<BusinessUnit> getAllBUORProducingForBU(long buId) throws ServerArchipelException;

	/**
	 * Takes the business unit ID first and the other ID second, the reverse of
	 * removeORDeliverToBU(orID, buID); both are long, so a swapped call compiles.
	 */
	ORDeliverBusinessUnit getORDeliverBU(long buID ,long orID)
			throws ServerArchipelException;

	void loadBuCodeAndPlant(BusinessUnit bu) throws ServerArchipelException;

	int getPackNoteNumberPrefixForBusinessUnit(String buCode) throws ServerArchipelException;

	String getPDFTemplatePath(long businessUnitID) throws ServerArchipelException;

	DTOBusinessUnit getBuCodeDescAndColor(long buID) throws ServerArchipelException;

	List<BusinessUnitDTO> getAllBusinessUnitsForLogin() throws ServerArchipelException;

	List<MSLBusinessUnitDTO> getAllBusinessUnitsForMSL() throws ServerArchipelException;

	BusinessUnit getBusinessUnitForStockroom(long stockroomId) throws ServerArchipelException;

	String getCreditInvoiceSeriesForBusinessUnit(long businessUnitId) throws ServerArchipelException;

	BusinessUnit getBusinessUnitByProductAndCustomer(long productId, long customerId) throws ServerArchipelException;

	long getProcessingBusinessUnitByWearerInventoryAndStop(long wearerId, long stopId) throws ServerArchipelException;

	BusinessUnit getBusinessUnitByCode(String buCode) throws ServerArchipelException;

	BusinessUnit loadBUInfoForLabels(long buId) throws ServerArchipelException;

	List<BusinessUnit> getBusinessUnitsPerUserGroupID(long userGroupId)throws ServerArchipelException;

	BusinessUnit loadInfoMinimal(long buId) throws ServerArchipelException;

}
