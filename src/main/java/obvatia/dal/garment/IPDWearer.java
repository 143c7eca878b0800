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
 * Persistence delegate for wearers and their employments.
 */
public interface IPDWearer extends IPersistenceDelegate<Wearer> {
	/**
	 * Returns the highest wearer number of the customer.
	 */
	long getMaxWearerNumber(long customerId) throws ServerArchipelException;

	/**
	 * Returns the lowest wearer number of the customer.
	 */
	long getMinWearerNumber(long customerId) throws ServerArchipelException;
	
	/**
	 * Returns the first wearer number of the customer that is not in use.
	 */
	long getFirstFreeWearerNumber(long customerId)
	    throws ServerArchipelException;

	/**
	 * Throws SQLException, not ServerArchipelException, so callers have to handle it differently.
	 */
	void setWearerInactive(Customer customer, Date lockerDate) throws SQLException;
	
	/**
	 * This returns the WearerEmploymentId for a scanned idCode or alphaCode of a wearer.
	 * It is only used for Conversion scan.
	 * @param customerId
	 * @param wearerNumber
	 * @param customerProductId
	 * @return
	 * @throws ServerArchipelException 
	 */
	public long getWearerEmploymentForConversionScan(long customerId, long wearerNumber, long customerProductId) 
	throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList; callers cast the elements.
	 */
	ArrayList getInfoCollection(SelectionCriteria where)
			throws ServerArchipelException;

	/**
	 * Load all wearer items with:
	 * - product info
	 * - productPrice per item 
	 * - wearer name from wearerEmployment
	 * @param w
	 * @throws ServerArchipelException
	 */
	void loadAllWearerInfo(Wearer w) throws ServerArchipelException;

	/**
	 * Declared to throw Exception, so any failure can reach the caller.
	 */
	void exportForLineCards(PlantProcess pp) throws Exception;
	
	/**
	 * Get collection for the wearer selection.
	 * It uses different join to handle the full field search
	 * @param activeOnly select only active wearers
	 * @param customerId - customerId to load the wearers for (static filter)
	 * @param where - SelectionCriteria for the main clause
	 * @param params - list of parameters for the select statement
	 * @param language - language according to which product names to be loaded
	 * @return
	 * @throws ServerArchipelException
	 */
	List<WearerEmployment> getCollectionForWEB(boolean activeOnly, long customerId, SelectionCriteria where, List<Object> params, WebLanguagesDTO language) throws ServerArchipelException;
	
	/**
	 * Retrieves the wearerIds of active wearerEmployments at a deliveryPoint (for the current wearer).
	 * @param currentWearerId
	 * @param deliveryPointId
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList getCollectionForWEBCombo(long currentWearerId, long deliveryPointId) throws ServerArchipelException;

	/**
	 * Check if the locker is assigned to a locker in bank
	 * @param lockerId
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean isAnyWearerEmployemtUsingLocker(long lockerId) throws ServerArchipelException;
	
	/**
	 * Gets the maximum wearerEmployment.sequence
	 * @param wearerId
	 * @return
	 * @throws ServerArchipelException
	 */
	public short getMaxWearerEmploymentSeq(long wearerId) throws ServerArchipelException;
	
	/**
	 * Gets a list of wearers with invoices filtered for standard inventory and item details
	 * @param customerId
	 * @param standardInventoryId
	 * @return
	 * @throws ServerArchipelException
	 */
	ArrayList getWearersOfStandardInventory(long customerId, long standardInventoryId) throws ServerArchipelException;

	/**
	 * Returns wether the given wearer has inventories on the give circulation
	 * @param wearerId
	 * @param circulationId
	 * @return
	 * @throws ServerArchipelException
	 */
	boolean hasWearerInvetoriesInCirc(long wearerId, long circulationId) throws ServerArchipelException ;
  
	/**
	 * Checks whether the wearer's bank locker is also assigned to other wearers.
	 */
	public boolean areMultipleWearersOnSameBankLocker(long wearerId) throws ServerArchipelException ;
	
	/**
	 * The wearer number is an int here but a long in the other lookups.
	 */
	long getDeliveryPointOfEmployment( long customerId, int wearerNumber )
	    throws ServerArchipelException;
 
	  /**
	   * @return Returns a list of wearers changed (deleted/inactive/functionChange) after the specified date. and the corresponding codes.
	   */
	ArrayList getCollectionForPDA( Date syncDate, long currentPlantId )
	      throws ServerArchipelException;


  /**
   * @param wearerId
   * @return Gets the sum of credit for all the dispensers of the wearer.
   * @throws ServerArchipelException in case of SQL ERROR
   */
  public long getSumDispensCredit( long wearerId) throws ServerArchipelException ;

 
  /**
   * Returns a raw list of the dispensers linked to the wearer.
   */
  public ArrayList getGarmentDispensersConnectedToWearer(long wearerId)
      throws ServerArchipelException;
    
  /** @param currentPlantID
   * @return The Maximum wearerAmount for any customer that is a valid client of the specified plant.  
   * @throws ServerArchipelException
   */
  public long getMaxWearerActive(long currentPlantID) throws ServerArchipelException ;
  
  /** Get the number of Active wearers for a Customer for a selected Plant
   * @param customerId
   * @param selectedPlantID
   * @param currentDate
   * @return
   * @throws ServerArchipelException
   */
  public long getCountActiveWearersPerCustomer(long customerId, Date currentDate,  long selectedPlantID)
      throws ServerArchipelException;

  /** Get the number of Active wearers for a Customer & Year combination
   * @param customerId
   * @param year
   * @return
   * @throws ServerArchipelException 
   */
ArrayList getWearerOverview(long customerId, int year) throws ServerArchipelException ;

/** Returns True if there is already a wearerOverview Data for the corresponding criteria.
 *  customer, wearerOverviewYear
 * @param customerId
 * @param year
 * @return
 * @throws ServerArchipelException
 */
boolean existsWearerOverview(long customerId, int year) throws ServerArchipelException;
  /**
   * Export the PoC wearers from the database
   */
  public ArrayList getWearersForLindstromPoC(long customerId, long invoiceCustomerId)
      throws ServerArchipelException;
  
  /**
   * Loads a Wearer basic info for activation, deactivation and Accessory scans
   * @param wearerId
   * @return
   * @throws ServerArchipelException 
   */
Wearer getWearerInfoForActive(long wearerId) throws ServerArchipelException ;
  
/**
 * Export a list of wearers (which are participating in the POC).
 */
public long getWearersForExportToIndaut(long invoiceCustomerId, OutputStreamWriter writer) throws ServerArchipelException, IOException; 
 
/**
 * forDelete selects the delete selection, else the inactivate one.
 */
public ArrayList getAllWearersByDateAndPlantForInactivateOrDelete(Date endDate, long plantId, boolean forDelete)
    throws ServerArchipelException ;

/** Deletes all wearers for a customer where not linked employment exists.
 * @param customerId
 * @throws ServerArchipelException 
 */
void deleteWearersWithoutEmployments(long customerId) throws ServerArchipelException;

/** Update WearerEmployment.WEARERNAME with the lastname of the active wearer at the selected deliveryPoint.
 * @param currentCustomerID
 * @param currentDeliveryPointID
 * @throws ServerArchipelException 
 */
void updateWearerEmploymentNames( long currentCustomerID, long currentDeliveryPointID ) throws ServerArchipelException;

/**
 * Gets the first free Customer Wearer Number from the database.
 * @param customerId
 * @param customerWearerIds
 *            : customerId_employmentId (wearerEmploymentId)
 */
public long getFirstFreeWearerPerCustomerNumber(long customerId, long employmentId, int freeWearerNumberStart, ArrayList customerWearerIds)
    throws ServerArchipelException;

/**
 * The separator may affect how wearer numbers are parsed; this overload differs from the
 * customerId-only version.
 */
public long getFirstFreeWearerNumber(long current_CustomerID, String wearerNumberSeparator) throws ServerArchipelException;

/**
 * Create or store the wearer. We check for the wearer number if it exits or is not filled it will create a new wearer.
 * @param customerId
 * @param wearerNumber
 * @param firstname
 * @param lastname
 * @param inDate
 * @return
 * @throws ServerArchipelException
 */
boolean createOrStoreWearerForLtcTransaction(long customerId, long wearerNumber , String firstname ,String lastname, Date inDate) throws ServerArchipelException ;

/**
 * Returns a raw list for exporting the LCT transaction.
 */
public ArrayList getCollectionExportLCTTransaction(long customerID) throws ServerArchipelException;

/** Validates and loads the wearer for update when scanning BAG-xxxx
 * @param bundle
 * @param idCode
 * @return 
 * @throws ServerArchipelException
 */
public Wearer validateItemForIssueBagContentsScan(ABSResourceBundle bundle, String idCode) throws ServerArchipelException;

/** Updates all wearers,wearerInventory ( Date IN ) after LCT transcation transfer. 
 * @param originalIDs
 * @throws ServerArchipelException
 */
public void updateDeleteWearerAndInventoriesLCTTransaction(ArrayList originalIDs) throws ServerArchipelException ;

/**
 * Returns an id, not a Wearer object.
 */
public long getWearerByNumber(long current_CustomerID, long wearerNumber) throws ServerArchipelException ;
/** See if a transaction (garment,buyout,damage replacement) is finished before doing anything with the transaction.
 * If Transaction is finished - throw exception.
 * @param transaction
 * @param current_CUSTOMERModel_ID
 * @throws ServerArchipelException
 */
public void checkGarmentBudgetTransaction(PersistentObject transaction, long current_CUSTOMERModel_ID) throws ServerArchipelException ;

/**
 * Set new wearer password in MUA...from UpdatePasswordMessage.
 * 
 * @param wearerId
 * @param password
 * @throws ServerArchipelException 
 */
void changeWearerPassword(long wearerId, String password) throws ServerArchipelException ;
/**
 * Set new wearer email in MUA...from UpdateEmailMessage.
 * 
 * @param wearerId
 * @param eMail
 * @throws ServerArchipelException 
 */
void changeWearerEmail(long wearerId, String eMail) throws ServerArchipelException ;

/**
 * Get all wearers and wearerinventory data for specified plant. If not specified, we take into account all plants of a customer.
 * @param customerId
 * @param plantId
 * @return
 * @throws ServerArchipelException
 */
List<WearerDTO> getAllWearersAndWearerInventoriesForRA(List<Long> customerId, Date resultMaxDate, long plantId, int wearerStatus, double wearerInventoryPreAmount) throws ServerArchipelException;

/**
 * load wearer info from WearerEmploymentID
 * @param employmentId
 * @return
 * @throws ServerArchipelException
 */
public Wearer getWearerInfoFromWearerEmployment(long employmentId) throws ServerArchipelException;

/**
 * Retrieves the wearer with specific wearer code.
 * @param customerNumber
 * @param wearercode 
 * @param endsWithDummy if true, then the wearerNumber should also be the same as the wearerCode
 * @return a wearer object if one was found, null in case other cases
 * @throws ServerArchipelException when problems occur
 */
Wearer getWearerByNumberGD(long customerNumber, Object wearercode, int endsWithDummy) throws ServerArchipelException;

/**
 * Gets ITEMCODE wearer with empty or Duplicate AdminNumber
 * @param customerId
 * @return Wearer
 * @throws ServerArchipelException 
 */
public Wearer getWearerWithEmptyOrDuplicateAdminNumber(long customerId) throws ServerArchipelException; 

/**
 * Retrieves the wearer with specific wearer number based on employmentId.
 * @param wearerEmploymentId
 * @return a wearer object if one was found, null in case other cases
 * @throws ServerArchipelException when problems occur
 */
Wearer getWearerByWearerEmploymentID(long wearerEmploymentId) throws ServerArchipelException;

/**
 * Creates a list of wearer codes. proxcode has to be enabled in application access. Furthermore the customer parameter function needs to be empty.
 * @param customerId
 * @param wearerNumber
 * @return a List of string where each row contains one wearer code. 
 * @throws ServerArchipelException
 */
public List<String> getWearerFunctionForGarmentDispenserExport(long customerId, long wearerNumber) throws ServerArchipelException ; 

/**
 * Returns the list of permanently (ones with PLANTID == 0) inactive wearers for given customers.
 * @param customerIdList
 * @param until - inclusive end date for inactivation.  when null, all inactive wearers.
 * @return
 * @throws ServerArchipelException if problems
 */
List<InactiveWearerDTO> getInactiveWearersForRA(List<Long> customerIdList, Date until) throws ServerArchipelException;

/**
 * Returns the list of customers who have more "active" (i.e. employed) and permanent wearers than the specified max wearers.
 * @param customerIdList - selection list of customerIds
 * @param date - date for which the wearers must be "active" (i.e. employed) 
 * @param maxWearers - max number of permanent wearers for customer not to be included in the list
 * @return
 * @throws ServerArchipelException if problems
 */
List<Long> getCustListWithMaxActivePermWearersForRA(List<Long> customerIdList, Date date, int maxWearers) throws ServerArchipelException;

/**
 * Returns the list of Wearers that can get a Temporary Assignment from another wearer in the list
 * 
 * @param invoicecustomerId, deliveryPointId, wearerId
 * @return
 * @throws ServerArchipelException if problems
 */
public ArrayList<Wearer> getWearersForTemporaryAssignment(long invoicecustomerId_ID, long deliveryPointId_ID, long wearerId) throws ServerArchipelException;

/**
 * Update a MUAWearer profile information from MUA UpdateMUAProfile
 * @param updateWearerProfileDTO
 * @throws ServerArchipelException
 */
public void updateMUAWearerProfileInfo(UpdateWearerProfileRequestDTO updateWearerProfileDTO) throws ServerArchipelException;

/**
 * get wearer for RepairScan
 * @param filterDTO
 * @return
 * @throws ServerArchipelException
 */
List<UniqueItemNonPool> getUniqueItemForRepairScan(boolean activeOnly, RepairScanRequestDTO filterDTO, long plantId, long invoiceCustomer_ID)
    throws ServerArchipelException;

/**
 * Gets all new Wearer objects filtered on enabled customerIds.
 * 
 * @param customerIds
 *            list of customerIds to include in the result.
 * @return list of Wearers
 * @throws ServerArchipelException
 *             when a server exception occurs.
 */
public List<DTONewWearerForMUA> loadNewWearers(List<Long> customerIds) throws ServerArchipelException;

/**
 * Retrieve the replacement prices used of active users filtered on customerIds.
 * The max startDate for the specified date is used, specify an old date to retrieve all prices
 * in effect on a specific date (normally today) ignoring future or past pricing settings.
 * 
 * @param customerIds
 *            list of customerIds to include in the result.
 * @param date
 *            date to retrieve the pricing for, or null if date filtering should
 *            be ignored, in effect the full price history will be retrieved.
 * @return list of objects containing product, any circulation and price
 *         information for which active garmentDispensers exists for the specified customer. 
 * @throws ServerArchipelException
 *             when a server exception occurs.
 */
public List<DTOCustomerProductSizeFinishingMethodPrice> getReplacementPricesForDistinctCustomerProductSizeFm(final List<Long> customerIds, final Date date) throws ServerArchipelException;

/** Check if wearer is type single garment or simple dummy wearer for pool.
 * Returns true if wearer is type single garment or simple dummy wearer for pool, false otherwise.
 * @param wearerId
 * @return
 * @throws ServerArchipelException
 */
public boolean isDummyForPoolByWearerId(long wearerId) throws ServerArchipelException;

/**
 * get first poolwearer for customer
 * @param currentCustomerId
 * @return
 * @throws ServerArchipelException
 */
public long getFirstPoolWearerID(long currentCustomerId) throws ServerArchipelException;

/**
 * Checks if there exists a pool dummy wearer for the given customer. 
 * @param current_Customer_ID
 * @return boolean
 * @throws ServerArchipelException when problems occur
 */
public boolean existDummyForPoolWearerGD(long current_Customer_ID) throws ServerArchipelException;


/**Checks if first preparation charge or emblem charge or both should be discarded, based on first installation and invoice date.
 * If many, discard the most expensive charge.
 * 
 * @param wearerId
 * @param isPrepCharge
 * @param isEmblemCharge
 * @return
 * @throws ServerArchipelException
 */
public boolean hasToDiscardPrepOrEmblemChargeOnFirstWearerInvoice(long wearerId, boolean isPrepCharge, boolean isEmblemCharge) throws ServerArchipelException;

/**
 * Update first installation date of wearer based on first installation associated with items of an invoice. 
 * @param invoiceHeader
 * @throws ServerArchipelException
 */
public void updateWearerInstallDate(InvoiceHeader invoiceHeader) throws ServerArchipelException;

/**
 * Update wearer first installation date if not already set, based on most recent date on which the wearer scanned a garment IN or OUT.
 * Also mark most recent garment as FirstGarment == Y.
 * Updating is only done if there is no installation date set (yet) or if there is a WorkOrder earlier than the installation date.
 *  
 * @param wearerId
 * @throws ServerArchipelException
 */
public void updateWearerInstallDate(long wearerId) throws ServerArchipelException;

/**
 * Tells whether every wearer of the customer is inactive.
 */
public boolean allWearersInactivated(long currentCustomerID) throws ServerArchipelException;
}
