/*
 * Declares the persistence contract for Wearer records. It extends IPersistenceDelegate typed to
 * Wearer and adds lookups, counts, exports and updates, keyed mostly by customer, wearer,
 * employment, locker and plant IDs. The interface itself fixes no order of calls. Most methods
 * report failure through ServerArchipelException, but setWearerInactive, exportForLineCards and
 * getWearersForExportToIndaut declare other checked exceptions, so callers need separate handling
 * there. Dates are java.sql.Date, and many results are raw ArrayList whose element type only the
 * implementation decides.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.garment.DTOCustomerProductSizeFinishingMethodPrice;
import obvatia.dto.garment.DTONewWearerForMUA;
import obvatia.dto.mua.request.RepairScanRequestDTO;
import obvatia.dto.mua.request.UpdateWearerProfileRequestDTO;
import obvatia.dto.ra.InactiveWearerDTO;
import obvatia.dto.ra.WearerDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The generic operations come from IPersistenceDelegate bound to Wearer, so one implementation
 * serves both those and the wearer-specific queries declared below.
 */
public interface IPDWearer extends IPersistenceDelegate<Wearer> {

	/**
	 * The maximum, minimum and first free wearer number are each scoped to a single customer ID
	 * and returned as long.
	 */
	public long getMaxWearerNumber(long customerID) throws ServerArchipelException;

	public long getMinWearerNumber(long customerID) throws ServerArchipelException;

	public long getFirstFreeWearerNumber(long customerID) throws ServerArchipelException;

	/**
	 * Unlike its neighbours this declares SQLException instead of ServerArchipelException, so
	 * callers must catch SQLException here. It takes the whole Customer object rather than an ID,
	 * plus the date that is passed through.
	 */
	public void setWearerInactive(Customer customer, Date fromDate) throws SQLException;

	public long getWearerEmploymentForConversionScan(long companyID, long docketNumber, long serialNumber) throws ServerArchipelException;

	/**
	 * The result is a raw ArrayList, so callers cast each element to the type the implementation
	 * puts in.
	 */
	public ArrayList getInfoCollection(SelectionCriteria criteria) throws ServerArchipelException;

	public void loadAllWearerInfo(Wearer wearer) throws ServerArchipelException;

	/**
	 * Declares plain Exception, so any checked exception can escape and callers have to catch
	 * broadly around this call.
	 */
	public void exportForLineCards(PlantProcess plantProcess) throws Exception;

	/**
	 * The result is typed, unlike most lists here. The addition parameter accepts arbitrary
	 * objects, so what it must contain is set only by the implementation.
	 */
	public List<WearerEmployment> getCollectionForWEB(boolean modeAND, long customerID, SelectionCriteria criteria, List<Object> addition, WebLanguagesDTO webLanguage)
		throws ServerArchipelException;

	public ArrayList getCollectionForWEBCombo(long webCustomerID, long id) throws ServerArchipelException;

	public boolean isAnyWearerEmployemtUsingLocker(long lockerID) throws ServerArchipelException;

	/**
	 * Returns short, so employment sequence numbers are handled in short range.
	 * IPDWearerEmployment.renumberEmployments takes the same type.
	 */
	public short getMaxWearerEmploymentSeq(long wearerID) throws ServerArchipelException;

	public ArrayList getWearersOfStandardInventory(long standardInventoryID, long wearerID) throws ServerArchipelException;

	public boolean hasWearerInvetoriesInCirc(long wearerID, long customerID) throws ServerArchipelException;

	public boolean areMultipleWearersOnSameBankLocker(long lockerID) throws ServerArchipelException;

	public long getDeliveryPointOfEmployment(long empID, int refType) throws ServerArchipelException;

	public ArrayList getCollectionForPDA(Date modDate, long id) throws ServerArchipelException;

	public long getSumDispensCredit(long wearerID) throws ServerArchipelException;

	public ArrayList getGarmentDispensersConnectedToWearer(long wearerID) throws ServerArchipelException;

	public long getMaxWearerActive(long customerID) throws ServerArchipelException;

	public long getCountActiveWearersPerCustomer(long customerID, Date fromDate, long plantID) throws ServerArchipelException;

	public ArrayList getWearerOverview(long wearerID, int type) throws ServerArchipelException;

	public boolean existsWearerOverview(long wearerID, int type) throws ServerArchipelException;
	
	public ArrayList getWearersForLindstromPoC(long customerID, long deliveryPointID) throws ServerArchipelException;
	
	public Wearer getWearerInfoForActive(long wearerID) throws ServerArchipelException;
	
	/**
	 * Writes to an OutputStreamWriter supplied by the caller and also declares IOException for the
	 * writing. The returned long is a separate value from the written output.
	 */
	public long getWearersForExportToIndaut(long locationGroupID, OutputStreamWriter pw) throws ServerArchipelException, IOException;
	
	public ArrayList getAllWearersByDateAndPlantForInactivateOrDelete(Date date, long plantID, boolean isInactivate) throws ServerArchipelException;
	
	public void deleteWearersWithoutEmployments(long groupID) throws ServerArchipelException;
	
	public void updateWearerEmploymentNames(long groupID, long userID) throws ServerArchipelException;

	/**
	 * minWearerNumber is an int while the result is a long. checkedWearerNumbers is a raw list
	 * that the caller passes to the implementation.
	 */
	public long getFirstFreeWearerPerCustomerNumber(long customerID, long plID, int minWearerNumber, ArrayList checkedWearerNumbers)
		throws ServerArchipelException;

	/**
	 * Overloads getFirstFreeWearerNumber(long) above. This form starts from a wearer number and
	 * adds a String argument, so the parameter count picks the overload even though both start
	 * with a long.
	 */
	public long getFirstFreeWearerNumber(long wearerNumber, String dacuEntity) throws ServerArchipelException;

	/**
	 * Language and currency arrive as plain strings, and the outcome is reported as a boolean
	 * rather than through a returned object.
	 */
	public boolean createOrStoreWearerForLtcTransaction(long customerID, long wearerNumber, String language, String currency, Date startDate) 
		throws ServerArchipelException;

	public ArrayList getCollectionExportLCTTransaction(long customerID) throws ServerArchipelException;

	public Wearer validateItemForIssueBagContentsScan(ABSResourceBundle messages, String telegram) throws ServerArchipelException;

	public void updateDeleteWearerAndInventoriesLCTTransaction(ArrayList aaWearersToDelete) throws ServerArchipelException;

	public long getWearerByNumber(long customerID, long wearerNumber) throws ServerArchipelException;

	public void checkGarmentBudgetTransaction(PersistentObject wearer, long budgetID) throws ServerArchipelException;

	public void changeWearerPassword(long wearerID, String password) throws ServerArchipelException;
	
	public void changeWearerEmail(long wearerID, String newEmail) throws ServerArchipelException;

	/**
	 * Takes a list of customer IDs, so one call covers several customers. It also takes an int
	 * limit and a double percentage whose use the implementation defines.
	 */
	public List<WearerDTO> getAllWearersAndWearerInventoriesForRA(List<Long> customerIDList, Date dateDelta, long businessUnitID, int limit, double percentage) throws ServerArchipelException;

	public Wearer getWearerInfoFromWearerEmployment(long wearerEmploymentID) throws ServerArchipelException;

	/**
	 * Takes the wearer number as int, while getWearerByNumber takes a long and returns an ID
	 * instead of a Wearer. The gd argument is an untyped Object.
	 */
	public Wearer getWearerByNumberGD(long customerID, Object gd, int wearerNumber) throws ServerArchipelException;

	public Wearer getWearerWithEmptyOrDuplicateAdminNumber(long customerID) throws ServerArchipelException;

	public Wearer getWearerByWearerEmploymentID(long weID) throws ServerArchipelException;
	
	public List<String> getWearerFunctionForGarmentDispenserExport(long customerId, long garmentDispenserId) throws ServerArchipelException;

	public List<InactiveWearerDTO> getInactiveWearersForRA(List<Long> customerIdList, Date latestUpdateDateDelta) throws ServerArchipelException;

	/**
	 * Both the input and the result are lists of customer IDs. The threshold is an int.
	 */
	public List<Long> getCustListWithMaxActivePermWearersForRA(List<Long> customerIDList, Date latestUpdateDate, int threshold) throws ServerArchipelException;
	
	public ArrayList<Wearer> getWearersForTemporaryAssignment(long lockerID, long employmentID, long customerID) throws ServerArchipelException;
	
	public void updateMUAWearerProfileInfo(UpdateWearerProfileRequestDTO muaWearerProfile) throws ServerArchipelException;
	
	public List<UniqueItemNonPool> getUniqueItemForRepairScan(boolean includePool, RepairScanRequestDTO repairScanRequest, long customerId, long plantID) throws ServerArchipelException;
	
	public List<DTONewWearerForMUA> loadNewWearers(List<Long> activeWearerIDs) throws ServerArchipelException;
	
	public List<DTOCustomerProductSizeFinishingMethodPrice> getReplacementPricesForDistinctCustomerProductSizeFm(List<Long> activeWearerIDs, Date budgetDate) throws ServerArchipelException; 
	
	public boolean isDummyForPoolByWearerId(long wearerID) throws ServerArchipelException;

	public long getFirstPoolWearerID(long customerID) throws ServerArchipelException;

	public boolean existDummyForPoolWearerGD(long customerID) throws ServerArchipelException;
	
	public boolean hasToDiscardPrepOrEmblemChargeOnFirstWearerInvoice(long wearerID, boolean isPrep) throws ServerArchipelException;
	
	/**
	 * Two overloads: one takes the InvoiceHeader and the next takes only the wearer ID, so callers
	 * pick the form that matches what they hold.
	 */
	public void updateWearerInstallDate(InvoiceHeader wearerInvoice) throws ServerArchipelException;
	
	public void updateWearerInstallDate(long wearerID) throws ServerArchipelException;
	
}
