/*
 * Declares the persistence contract for WearerEmployment records. It extends IPDPOChild typed to
 * WearerEmployment and adds deep loaders, GD transaction creators, searches, export queries and
 * budget operations. Many methods come as overloads in which longer forms add a WearerInventory, a
 * UniqueItemNonPool, flags or filters to a shorter form. setWearer and getWearer let a Wearer be
 * attached to the delegate itself, separately from any argument. Most methods declare
 * ServerArchipelException; loadJustInfo and loadInfoLink also declare SQLException, and many
 * queries return raw ArrayList typed only by the implementation.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.IPDPOChild;
import obvatia.dto.DTOCodeDouble;
import obvatia.dto.garment.DTOWearerEmployment;
import obvatia.dto.id.ItemDispenseWebUserDTO;
import obvatia.dto.scan.DTOUniqueItemConvertItemsOwnedProp;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Bound to WearerEmployment through IPDPOChild, so the inherited generic operations act on
 * employments.
 */
public interface IPDWearerEmployment extends IPDPOChild<WearerEmployment> {

	/**
	 * Takes the same modeAND and SelectionCriteria pair as IPDWearer.getCollectionForWEB, scoped
	 * to one customer ID. It returns a raw list.
	 */
	public ArrayList getShortWearerEmploymentsForCustomer(long customerID, boolean modeAND, SelectionCriteria criteria) throws ServerArchipelException;

	public int getNumberOfEmployments(long wearerID) throws ServerArchipelException;

	/**
	 * Loads collection of WearerEmployment for a wearer.
	 * 
	 * @param wearerID id of the wearer
	 * @return Collection of WearerEmployment.
	 */
	public ArrayList getInfoCollection(long wearerID) throws ServerArchipelException;

	/**
	 * Loads deep info about WearerEmployment.
	 *  + loads costcenter
	 *  + loads costcu
	 *  + loads customer
	 *  + loads LocationGroup
	 *  + loads Plant
	 *  + loads WearerInventories
	 *  + loads ProductGroup
	 *  + loads FunctionDTOCodeDescription
	 *  + loads Dispenser
	 *  
	 * @param employment
	 * @throws ServerArchipelException
	 * @throws SQLException
	 */
	public void loadJustInfo(PersistentObject employment) throws ServerArchipelException, SQLException;

	/**
	 * Like loadJustInfo, this also declares SQLException, so callers must catch both exception
	 * types. It takes a RaggedItem instead of an employment.
	 */
	public void loadInfoLink(RaggedItem raggeItem) throws ServerArchipelException, SQLException;

	public void loadRelatedInfo(WearerEmployment wearerEmployment) throws ServerArchipelException;

	public void loadInfoForPrintQueue(List<WearerEmployment> wearerEmployments) throws ServerArchipelException;

	/**
	 * Returns a WearerEmployment instead of only filling the argument. inventoryID names one
	 * inventory involved in the load.
	 */
	public WearerEmployment loadReplacementInfo(WearerEmployment wearerEmployment, long inventoryID) throws ServerArchipelException;

	public void loadWithoutWearerInventories(PersistentObject wearerEmployment) throws ServerArchipelException;

	/**
	 * Takes an employment ID rather than an object and returns a raw ArrayList.
	 */
	public ArrayList loadEveryting(long wearerEmploymentID) throws ServerArchipelException;

	/**
	 * Paired with getWearer below. Unlike the other methods here, neither declares a checked
	 * exception.
	 */
	public void setWearer(Wearer wearer);

	public void createGDTransactionsForChangeWearer(WearerEmployment wearerEmployment) throws ServerArchipelException;

	/**
	 * The GD creator with the most inputs: business unit, item, size and quality grade for one
	 * employment. isCancel switches the same call between its normal and cancel handling.
	 */
	public void createGDTransactionForReturnToStockOrRag(BusinessUnit businessUnit, WearerEmployment wearerEmployment, UniqueItem uniqueItem,
			SizeDefinition productSize, QualityGrade qualityGrade, boolean isCancel) throws ServerArchipelException;

	/**
	 * The flag here is named isDisconnect, while the overloads that take a WearerInventory name
	 * theirs isRag. Check which sense true carries in the implementation before passing a flag.
	 */
	public void createGDTransactionsRagOrDisconnectUniqueItems(WearerEmployment wearerEmployment, boolean isDisconnect) throws ServerArchipelException;

	/**
	 * The flag here is isDelete, while the overload that takes a WearerInventory uses downSize
	 * instead, so the two booleans are not interchangeable.
	 */
	public void createGDTransactionsProductWearerInventory(WearerEmployment wearerEmployment, boolean isDelete) throws ServerArchipelException;

	public void createGDTransactionsForDeleteOrDisconnect(WearerEmployment wearerEmployment, boolean isForDelete) throws ServerArchipelException;

	public void createGDTransactionsForInsert(WearerEmployment wearerEmployment, boolean isForInventoryInsert) throws ServerArchipelException;

	public void createGDTransactionsIssueUniqueItems(WearerEmployment wearerEmployment) throws ServerArchipelException;

	/**
	 * The CCCC range is given as two strings, and the garment dispenser type as an int code that
	 * the implementation interprets.
	 */
	public List<WearerEmployment> getEmploymentsWithGarmentDispenser(long customerID, String fromCCCC, String toCCCC, int garmentDispenserType) throws ServerArchipelException;

	/**
	 * Three overloads share this name; the shorter ones take fewer filters: whether the assigned
	 * garments are included, then the garment dispenser type. The CCCC range is given as inclusive-style from
	 * and to strings.
	 */
	public List<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String fromCCCC, String toCCCC, Date itemCheckInFrom, Date itemCheckInTo) throws ServerArchipelException;
	public List<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String fromCCCC, String toCCCC, Date itemCheckInFrom, Date itemCheckInTo, boolean includeAssignedGarments)
		throws ServerArchipelException;
	public List<UniqueItemNonPool> getGarmentsInCirculation(long customerID, String fromCCCC, String toCCCC, Date itemCheckInFrom, Date itemCheckInTo, boolean includeAssignedGarments, int garmentDispenserType)
		throws ServerArchipelException;

	public long getWearerEmploymentIDWithGD(long wearerID) throws ServerArchipelException;

	/**
	 * Takes a dispenser ID, unlike getWearerEmploymentIDWithGD above, which takes a wearer ID and
	 * returns one employment ID.
	 */
	public boolean existsEmploymentsWithGarmentDispenser(long dispenserID) throws ServerArchipelException;

	/**
	 * This method and getDistributionPointNumberForExportToGD use the same key: a customer ID, a
	 * dispenser code string and a wearer number, rather than an employment ID.
	 */
	public String getCostCenterCodeForInitialUpload(long customerID, String garmentDispenserCode, long wearerNumber) 
		throws ServerArchipelException;

	public long getDistributionPointNumberForExportToGD(long customerID, String garmentDispenserCode, long wearerNumber) 
		throws ServerArchipelException;

	public void connectNotConnectedWearers(long companyID, long deliveryPointID) throws ServerArchipelException;

	public ArrayList getCollectionForWEB(long wearerEmploymentID) throws ServerArchipelException;
	
	/**
	 * sequenceToChange is a short, matching IPDWearer.getMaxWearerEmploymentSeq. An int from
	 * getFirstAvailableSequence needs an explicit cast before it can be passed here.
	 */
	public void renumberEmployments(long wearerID, short sequenceToChange) throws ServerArchipelException;
	
	public void updateInfoForSetExternalLockerToFree(long lockerID) throws ServerArchipelException;
	
	public void updateInfoForSetLockerToFree(long lockerID) throws ServerArchipelException;
	
	/**
	 * Keyed by customer number and wearer number, not by IDs as most methods here are.
	 */
	public boolean isAllInvetoryLinesWithPersonalizedGarments(long customerNumber, long wearerNumber) throws ServerArchipelException;
	
	/**
	 * Keyed by an original locker number, unlike the lockerID parameters of the surrounding locker
	 * methods.
	 */
	public Date getWearerDateInactive(long originalLockerNumber) throws ServerArchipelException;
	
	public void removeLink(long lockerID) throws ServerArchipelException;

	public ArrayList getWearerAdminSearch(String toSearch, long webCustomerID, SelectionCriteria criteria) throws ServerArchipelException;

	public WearerEmployment getMinOrMaxWearerEmployment(long wearerID, boolean isMaxEmployment) throws ServerArchipelException;

	/**
	 * Three overloads: each longer form adds one boolean to the criteria, first
	 * filterOnWearerEmployment and then mode.
	 */
	public ArrayList getAllWearersForExtendedSearch(SelectionCriteria criteria) throws ServerArchipelException;

	public ArrayList getAllWearersForExtendedSearch(SelectionCriteria criteria, boolean filterOnWearerEmployment) throws ServerArchipelException;

	public ArrayList getAllWearersForExtendedSearch(SelectionCriteria criteria, boolean filterOnWearerEmployment, boolean mode) 
		throws ServerArchipelException;
	
	/**
	 * Returns a long array whose length and slot meanings only the implementation fixes, so
	 * callers must index it by that contract.
	 */
	public long[] getWearerActualBudget(long byWearer, Date expensesDateOfBudgetPeriod, Date expensesDateOfReleaseActualBudget) 
		throws ServerArchipelException;
	
	public Wearer getWearer();

	public WearerEmployment getWearerEmploymentForMovingUniqueItems(long wearerEmploymentID) throws ServerArchipelException;

	/**
	 * These overloads narrow the GD work to one WearerInventory. The four-argument form below also
	 * names one UniqueItemNonPool.
	 */
	public void createGDTransactionsRagOrDisconnectUniqueItems(WearerEmployment wearerEmployment, WearerInventory wearerInventory,
		boolean isRag) throws ServerArchipelException;

	public void createGDTransactionsRagOrDisconnectUniqueItems(WearerEmployment wearerEmployment, WearerInventory wearerInventory,
		boolean isRag, UniqueItemNonPool uniqueItem) throws ServerArchipelException;

	public void createGDTransactionsProductWearerInventory(WearerEmployment wearerEmployment, WearerInventory wearerInventory,
		boolean downSize) throws ServerArchipelException;

	public void createGDTransactionsIssueUniqueItems(WearerEmployment wearerEmployment, WearerInventory wearerInventory)
		throws ServerArchipelException;

	public void createGDTransactionsIssueUniqueItems(WearerEmployment wearerEmployment, WearerInventory wearerInventory,
		UniqueItemNonPool issuedItem) throws ServerArchipelException;

	/**
	 * Returns int, while sequence values elsewhere in these delegates are short or long, so
	 * callers convert as needed.
	 */
	public int getFirstAvailableSequence(long wearerID) throws ServerArchipelException;

	public void removeWearerEmploymentFlag(long garmentDispenserID) throws ServerArchipelException;

	/**
	 * Starts from a wearer ID and returns the Wearer, not an employment.
	 */
	public Wearer loadWearerAndEmployments(long aIDWearer) throws ServerArchipelException;
	
	public ArrayList checkForEmbroideryLettering(ArrayList items) throws ServerArchipelException;
	
	/**
	 * The two LCT operations use different keys. Update takes a wearer ID and an employment code;
	 * create takes the Wearer object and a cost center string. Both report success as a boolean.
	 */
	public boolean updateWearerEmploymentForLctTransaction(long distributionPoint, long wearerID, long wearerEmploymentNumber, Date employmentDate, String employmentCode) 
		throws ServerArchipelException;
	
	public boolean createWearerEmploymentForLctTransaction(long distributionPointID, Wearer wearer, long wearerNumber, Date employmentDate, String costCenter) 
		throws ServerArchipelException;
	
	/**
	 * Takes a budget ID explicitly, whereas storeGarmentBudgetTransaction below takes only the
	 * employment.
	 */
	public void storeGarmentBudgetTransactionForQuitWearer(WearerEmployment wearerEmployment, long budgetID) 
		throws ServerArchipelException;
	
	public WearerEmployment loadWEBudgetInfo(long wearerEmploymentID) throws ServerArchipelException;
	
	public void storeGarmentBudgetTransaction(WearerEmployment wearerEmployment) throws ServerArchipelException;

	public long getMainCustomerDeliveryPointID(long customerID) throws ServerArchipelException;

	/**
	 * Overloads of getInfoCollection(long): one adds a sorting flag, and the other takes the
	 * Wearer and Customer objects instead of an ID.
	 */
	public ArrayList getInfoCollection(long wearerID, boolean isCorporateCodeSorting) throws ServerArchipelException;

	public ArrayList getInfoCollection(Wearer wearer, boolean sortOnFunction, Customer customer) throws ServerArchipelException;

	public int getOnlyRentOrSalesItemForDepartment(ArrayList items) throws ServerArchipelException;
	
	public WearerEmployment getFirstWearerEmploymentForWearer(long wearerID) throws ServerArchipelException;

	public long getFirstSequenceNumberWearerEmploymentForWearer(long wearerID) throws ServerArchipelException;

	/**
	 * Returns a list of Long sets. How many sets there are and what each holds depends on the
	 * implementation.
	 */
	public List<Set<Long>> fillWearerEmplAndInvData(ItemDispenseWebUserDTO user, List<Long> wearerEmployments) throws ServerArchipelException;

	public boolean existChargedLossUniqueItems(long wearerEmploymentID) throws ServerArchipelException;

	public boolean existChargedLossNonUniqueItems(long wearerEmploymentID) throws ServerArchipelException;
	
	public ArrayList getWearerEmploymentsForWearerFunction(long customerID,long functionCode) throws ServerArchipelException;

	/**
	 * Locker number and product sort group are strings, and the result uses DTOCodeDouble values.
	 */
	public List<DTOCodeDouble> getWearerEmploymentsForLockerAndProductSortGroup(long locationGroupID, String productSortGroup, String lockerNumber, Date dateInactive) 
		throws ServerArchipelException;
	
	public WearerEmployment getWearerDetailsForTemporaryAssignPoolGarments(long wearerEmploymentNumber) 
		throws ServerArchipelException; 
	
	public long getCustomerIdForWearerEmployment(long wearerEmploymentID) throws ServerArchipelException;

	public List<DTOWearerEmployment> getWearerEmpsForCustomerAndProducts(long customerID, List<Long> inventoryList, boolean qualityCheck) 
		throws ServerArchipelException;

	/**
	 * The two int bounds here are named from and until, whereas getPoolItemForExportGarments names
	 * its pair offset and limit. Check which form each implementation expects before passing
	 * values.
	 */
	public List<Long> getWEForABSStandardInitialUpload(long customerID, String fromCCCC, String toCCCC, int from, int until) 
		throws ServerArchipelException;

	/**
	 * Shares the from and until bounds of getWEForABSStandardInitialUpload, and adds check-in
	 * dates and an activeWearersOnly flag.
	 */
	public List<UniqueItemNonPool> getGarmentsInCirculationForABSStandardInitExport(long customerID, String fromCCCC, String toCCCC,
		Date itemCheckInFrom, Date itemCheckInTo, boolean activeWearersOnly, int from, int until) throws ServerArchipelException;

	public List<Long> getPoolItemForExportGarments(long customerID, String fromCCCC, String toCCCC, Date itemCheckInFrom, Date itemCheckInTo,
		int offset, int limit) throws ServerArchipelException;

	public WearerEmployment getWearerEmploymentForWearerTempAssignment( long wearerID) throws ServerArchipelException;
	
	public WearerEmployment getWearerEmploymentForWorkOrder( long workOrderID) throws ServerArchipelException;

	public DTOUniqueItemConvertItemsOwnedProp getInfoForUniqueItemConvertOwnedProp(long NonPoolID) throws ServerArchipelException;

	public boolean existsUniqueOrNonUniqueItemForWearerEmployment(long wearerEmploymentID) throws ServerArchipelException;	
	
}
