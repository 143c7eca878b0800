package obvatia.dal.customer;

import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.Activity;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTONumberBoolean;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence Delegate Interface for Customer activities
 */
public interface IPDCustomerActivities extends IPersistenceDelegate<CustomerActivities>
{
  /**
   * Remove all customer activities for the given customer and product/activity
   * set logically the validTo to now
   *
   * @param customerID
   * @param productID
   * @param activityID
   * @throws ServerArchipelException
   */
  public void removeCustomerActivities(long customerID, long productID, long activityID) throws ServerArchipelException;

  /**
   * Gets all valid activities for a customer
   *
   * @param customerID
   * @return
   */
  public ArrayList getAllCustomerActivities(long customerID) throws ServerArchipelException;

  /**
   * Overload of getAllCustomerActivities restricted to one plant.
   */
  ArrayList getAllCustomerActivities(long customerID, long plantID) throws ServerArchipelException;


  /**
   * Get all customer activities
   *
   * @return all customer activities
   * @throws ServerArchipelException - if any error happens
   */
  public ArrayList<Activity> getAllCustomerActivitiesForWeb(final ArrayList<Long> productIDList, final WebLanguagesDTO dtoLanguage)
      throws ServerArchipelException;

  /**
   * Returns the id of the processing business unit for the customer and product pair.
   */
  public long getProcessBUForProduct(long customerID, long productID) throws ServerArchipelException;

  /**
   * Variant of getProcessBUForProduct keyed by a pool web product id instead of customer and
   * product.
   */
  public long getProcessBUForPWBProduct(final long pwbProductID) throws ServerArchipelException;

  /**
   * Shortest overload of getAllActivitiesInvoicedByBU. The longer overloads add the invoiced
   * filter, plant, product and the calledFromEntry2 flag.
   */
  ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID) throws ServerArchipelException;

  /**
   * Load all activities invoiced by the given business unit
   *
   * @param customerID customer identifier
   * @param buID       business unit identifier
   * @param invoiced   filter by customer invoiced: true, false (all)
   * @return the list
   * @throws ServerArchipelException if any error occurs
   */
  ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID, Boolean invoiced) throws ServerArchipelException;

  /**
   * Adds a plant restriction to the three-argument overload. invoiced is a Boolean, so null is a
   * possible value distinct from true and false.
   */
  ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID, Boolean invoiced, long plantID) throws ServerArchipelException;

  /**
   * Adds a product restriction on top of the plant filter.
   */
  ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID, Boolean invoiced, long plantID, long productID)
      throws ServerArchipelException;

  /**
   * Longest overload. calledFromEntry2 switches behavior for that caller.
   */
  ArrayList getAllActivitiesInvoicedByBU(long customerID, long buID, Boolean invoiced, long plantID, long productID, boolean calledFromEntry2)
      throws ServerArchipelException;

  /**
   * Returns a single CustomerActivities for the customer rather than a list.
   */
  CustomerActivities getFirstCustomerActivities(long customerID) throws ServerArchipelException;

  /**
   * Get all active activities per customer
   *
   * @param customerID
   * @param dtoLanguage
   * @return
   * @throws ServerArchipelException
   */
  public ArrayList<Activity> getAllActiveActivitiesPerCustomer(long customerID, final WebLanguagesDTO dtoLanguage) throws ServerArchipelException;

  /**
   * Lists activities that the new processing business unit does not handle, so callers can check
   * them before switching units.
   */
  public ArrayList getActivitiesNotProcessedByNewBU(long customerID, long oldProcessBUID, long newProcessBUID) throws ServerArchipelException;

  /**
   * Activities for the customer and processing unit that have not been invoiced yet.
   */
  ArrayList getActivitiesNotInvoicedYet(long customerID, long processBUID) throws ServerArchipelException;

  /**
   * Changes the invoicing unit of the customer's activities invoiced by the old unit.
   */
  void updateInvoiceBU(long customerID, long oldInvoiceBUID, long invoiceBUID) throws ServerArchipelException;

  /**
   * Moves activities from fromProcessBUID to toProcessBUID. The returned list carries results of the
   * move.
   */
  ArrayList updateProcessBU(long customerID, long fromProcessBUID, long toProcessBUID) throws ServerArchipelException;

  /**
   * Sets the internal flag for the processing unit. The result pairs a number with a boolean
   * outcome.
   */
  DTONumberBoolean updateInternalProcessBU(long customerID, long processBUID, boolean internal) throws ServerArchipelException;


  /**
   * Counterpart of getProcessBUForProduct that returns the invoicing unit instead.
   */
  public long getInvoiceBUForProduct(long customerID, long productID) throws ServerArchipelException;

  /**
   * Every invoicing business unit used by the customer.
   */
  public ArrayList getAllInvoiceBUForCustomer(long customerID) throws ServerArchipelException;

  public long getInvoiceBUForWeighingCategory(final long customerID, final long weighingCategoryID) throws ServerArchipelException;

  /**
   * Returns the internal unit for a weighing category, scoped to one customer.
   */
  public long getInternalBUForWeighingCategory(final long buID, final long customerID, final long weighingCategoryID) throws ServerArchipelException;

  /**
   * Invoicing unit for a single activity of the customer.
   */
  public long getInvoiceBUForActivity(final long customerID, final long activityID) throws ServerArchipelException;

  /**
   * Gets the invoice BU for the given customer
   *
   * @param customerID
   * @return
   * @throws ServerArchipelException
   */
  public long getInvoiceBUForCustomer(final long customerID) throws ServerArchipelException;

  /**
   * Gets the process BU for correspondent product ID
   *
   * @param oProduct - plpc id
   * @return BU id
   * @throws ServerArchipelException
   */
  public long getProcessBUForPLPC(final long oProduct) throws ServerArchipelException;

  /**
   * doesYearTracking changes which cut-off date counts as the last one.
   */
  public Date getLastCutOffDate(long buID, boolean doesYearTracking) throws ServerArchipelException;

  /**
   * Latest cut-off date over the customer's activities.
   */
  public Date getMaxCutOffDate(long customerID) throws ServerArchipelException;

  /**
   * Invoicing unit for a customer and product under a known processing unit.
   */
  public long getInvoiceBUForCustProduct(final long custID, final long productID, final long processBUID) throws ServerArchipelException;

  /**
   * Applies the frequency id to the customer's activities.
   */
  public void updateInvoiceFrequencyForCustomer(long customerID, long invoiceFrequencyID) throws ServerArchipelException;

  /**
   * stopDate bounds the period over which the combination is checked.
   */
  public boolean isActivitiyPerCustomerCombinable(long customerID, long productID, long activityID, long processBUID, long invoiceBUID,
                                                  Date stopDate) throws ServerArchipelException;

  /**
   * Takes the caller's connection so the lookup can run inside an open transaction.
   */
  public InvoiceFrequency getDefaultInvoiceFrequency(Connection con, long BUID) throws ServerArchipelException;

  /**
   * The boolean result reports whether an activity was added.
   */
  boolean addNotDefinedCustActiv(long productGroupID, long newActivityID, long oldActivityID) throws ServerArchipelException;

  /**
   * withoutInternal leaves the internal unit out of the match.
   */
  boolean isDefinedCustomerActivity(long customerID, long buProcessingID, long productID, long buInternalID, boolean withoutInternal)
      throws ServerArchipelException;


  /**
   * Overload matching on the invoicing unit instead of the withoutInternal flag.
   */
  boolean isDefinedCustomerActivity(long customerID, long buProcessingID, long productID, long buInternalID, long buInvoiceID)
      throws ServerArchipelException;

  /**
   * <pre>
   * Returns true if Customer has the activity for the given product in the given plant
   *
   * </pre>
   *
   * @param customerID   customer ID
   * @param activityID   activity ID
   * @param productID    product ID
   * @param buInternalID plant ID
   * @return true if assigned for the given plant
   * @throws ServerArchipelException if any error occurs
   */
  boolean isDefinedCustomerActivityPerPlant(long customerID, long activityID, long productID, long buInternalID) throws ServerArchipelException;

  /**
   * True when the processing unit invoices the product only through invoiceBUID.
   */
  boolean isInvoicedIntoOneInvBU(long customerID, long processingBUID, long invoiceBUID, long productID) throws ServerArchipelException;

  /**
   * Writes the given activities for the customer, stamped with cutOffDate.
   */
  void updateCustomerActivities(ArrayList activities, Date cutOffDate, long customerID) throws ServerArchipelException;

  /**
   * @param customerID
   * @param productID
   * @return
   * @throws ServerArchipelException
   */
  public long getInvoicedBUForPrintQueueResidentialLabels(long customerID, long productID) throws ServerArchipelException;

  /**
   * Processing unit resolved through a weighing category instead of a product.
   */
  public long getProcessBUForWeighingCategory(final long customerID, long weighingCategoryId) throws ServerArchipelException;

  /**
   * True when the processing unit's activities are invoiced by a unit other than itself.
   */
  public boolean isInvoicedByDifferentBU(long customerID, long processingBUID) throws ServerArchipelException;

  /**
   * get CustomerActivities object, inclding not set attributes like cutoff, internal_relatedID
   *
   * @param buID
   * @return
   */
  public CustomerActivities getCustomerActivityIncludeNotRelated(long buID) throws ServerArchipelException;

  /**
   * Shorter overload of getAllCustomerActivitiesExtraInfo without competence and activity filters.
   */
  ArrayList getAllCustomerActivitiesExtraInfo(long proppcID) throws ServerArchipelException;

  /**
   * activityCompetence and isActive narrow the result.
   */
  ArrayList getAllCustomerActivitiesExtraInfo(long proppcID, final long activityCompetence, final boolean isActive) throws ServerArchipelException;

  /**
   * True when all of the customer's activities share one cut-off date.
   */
  public boolean sameCutOffDate(long customerID) throws ServerArchipelException;

  /**
   * Returns the full BusinessUnit object, not just an id.
   */
  public BusinessUnit getInternalBUForProduct(long customerID, long productID, long processBUID) throws ServerArchipelException;

  /**
   * Returns both the internal and the invoicing units, in one list.
   */
  ArrayList<BusinessUnit> getInternalAndInvBUForProduct(long customerID, long processBUID, long productID) throws ServerArchipelException;

  /**
   * Each entry pairs a cut-off date with an invoicing unit.
   */
  ArrayList getCutOffDateAndInvoicingBU(long buID) throws ServerArchipelException;

  /**
   * load all business units that are assigned as internal and invoice, related to given entry
   *
   * @param poolHeaderID
   * @param atributeID
   * @param plantID
   * @return
   * @throws ServerArchipelException
   */
  List<BusinessUnit> getAllBUForGeneralPoolItem(final long poolHeaderID, final long atributeID, final long plantID) throws ServerArchipelException;

  /**
   * Load min cut off date for POD entry for packing notes
   *
   * @param packingNotes
   * @return minCutoffDate
   * @throws ServerArchipelException
   */
  public Date getMinCutOffDateForPackingNote(final List packingNotes, final long entryID) throws ServerArchipelException;

  /**
   * All units internally related to buID for the product.
   */
  ArrayList getAllInternalRelatedBU(long buID, long productID) throws ServerArchipelException;

  /**
   * Overload without the customer. Resolves from a business unit id and product.
   */
  public BusinessUnit getInternalBUForProduct(long buID, long productID) throws ServerArchipelException;

  /**
   * Only product lists for soiled goods that are valid at cutOffDate are considered.
   */
  ArrayList getAllProcessingBUForCustomerSoiledPLPC(Date cutOffDate, long buID) throws ServerArchipelException;

  /**
   * Processing unit used to pick the label printer for web orders.
   */
  public BusinessUnit getProcessingBUFOrWebLabelPrinter(long customerID, long productID) throws ServerArchipelException;

  /**
   * get plant departament for internal and invoicied bu for customer activities for cust and product in web shop scenario
   *
   * @param custID
   * @param productID
   * @return
   * @throws ServerArchipelException
   */
  public PlantDepartment getCustProductPlantDepartForInternal(long custID, long productID) throws ServerArchipelException;

  /**
   * True only when one activity is both processed and internal for the plant.
   */
  public boolean hasCustomerActivitiesProcessedAndInternal(final long customerID, final long productID,
                                                           final long plantID) throws ServerArchipelException;

  /**
   * Plant of the processing unit, looked up through the product list per customer.
   */
  public long getPlantIDForProcessingBUForPLPC(final long plpcID) throws ServerArchipelException;

  /**
   * Same lookup as above, starting from the customer.
   */
  public long getPlantIDForProcessingBUForCustomer(final long customerID) throws ServerArchipelException;

  /**
   * True when every business unit in use already has the new activity.
   */
  public boolean doesAllBUinUsedHaveNewActivity(long customerID, long productID, long activityID) throws ServerArchipelException;

  /**
   * Replaces oldActivityID with activityID in the rent unit assignment.
   */
  public void updateRentBusinessUnit(long customerID, long productID, long activityID, long oldActivityID)
      throws ServerArchipelException;

  /**
   * Returns the rent business unit id.
   */
  public long getCustActivityBURentForCustomerAndProduct(long customerID, long productID) throws ServerArchipelException;

  /**
   * For given pool web item revers method for getting process BU
   *
   * @param pwbProductID
   * @return
   * @throws ServerArchipelException
   */
  BusinessUnit getInternalProcessBUForPWBProduct(long pwbProductID) throws ServerArchipelException;

  public Date getCutOffDateForProduct(final long customerID, final long productID) throws ServerArchipelException;

  /**
   * Multi-customer form of getAllActiveActivitiesPerCustomer.
   */
  public ArrayList<Activity> getAllActiveActivitiesPerCustomers(final ArrayList<Long> customerIDList, final WebLanguagesDTO dtoLanguage)
      throws ServerArchipelException;

  /**
   * Only business units relevant to residential items are returned.
   */
  ArrayList<BusinessUnit> getCustomerActivitiesBUsForResidential(long customerID) throws ServerArchipelException;

  /**
   * creates customer activities for destination product list per customer
   *
   * @param sourcePlpc
   * @param destinationPlpcID
   * @throws SQLException
   */
  public void createCustomerActivitiesForDestinationPLPC(ProductListPerCustomer sourcePlpc, long destinationPlpcID) throws SQLException;

  /**
   * If exists Customer Activities that are not invoced from previous cutoff date or with cutoff date lower that user is trying to set
   *
   * @param buID
   * @param cutOffDateFrom
   * @return
   */
  public boolean areThereCustomerActivitiesNotInvoced(long buID, Date cutOffDateFrom) throws ServerArchipelException;

  /**
   * Same query as areThereCustomerActivitiesNotInvoced, but returns the rows instead of a flag.
   */
  public ArrayList<CustomerActivities> getCustomerActivitiesNotInvoced(long buID, Date cutOffDateFrom) throws ServerArchipelException;

  /**
   * Applies the new cut-off date to all of the customer's activities.
   */
  public void updateCutOffDateForCustomerActivities(Date newCutOffDate, long customerID) throws ServerArchipelException;

  /**
   * Gets the minimum cut off date for the current business unit
   *
   * @throws ServerArchipelException if any error occurs
   */
  long getMinimumCutOffDateForCurrentBusinessUnit() throws ServerArchipelException;

  /**
   * @param custID
   * @param weightingCategoryID
   * @return CustomerActivities object
   * @throws ServerArchipelException
   */
  CustomerActivities getCustomerActivityForWeighingCategory(long custID, long weightingCategoryID) throws ServerArchipelException;

  /**
   * @param customerActivityID - customer activity ID
   * @return- true if CA is used in rejects sub-form and flag for including charges is set
   */
  boolean existsCAIncludeNotActivityRelCharges(long customerActivityID) throws ServerArchipelException;

  /**
   * sets include not relate charges for given customer activity
   *
   * @param customerActivityID
   * @param includeNotRelated
   * @throws ServerArchipelException
   */
  void setIncludeNotActivityRelCharges(long customerActivityID, long includeNotRelated) throws ServerArchipelException;

  /**
   * @param buID- BU ID
   * @return- false if there are CT inv lines on tracking that have qties on CAs that are gone
   * @throws ServerArchipelException
   */
  boolean existsInvalidActivityForTransfer(long productID, long buID) throws ServerArchipelException;

  /**
   * Get all proccessing BU IDs for customer for all Cutoff dates
   *
   * @param customerID
   * @return list of BU ids
   * @throws ServerArchipelException
   */

  List<BusinessUnit> getAllProcessingBUForCustomer(long customerID) throws ServerArchipelException;

  /**
   * loads customer activities for uniuqe curtain code
   *
   * @param pwbCode
   * @return
   * @throws ServerArchipelException
   */
  List<CustomerActivities> getCustomerActivitiesForUniqueCurtain(String pwbCode) throws ServerArchipelException;

  /**
   * Gets all active processing business units for the given customer and plant
   *
   * @param customerID
   * @param plantID
   * @return
   * @throws ServerArchipelException
   */
  List<BusinessUnit> getProcessingBUForInternalCalcAndPlant(long customerID, long plantID) throws ServerArchipelException;

  /**
   * Returns true, if the given combination for combining same activities is allowed
   *
   * @param customerID       id of the customer
   * @param activityID       id of the activity
   * @param productID        id of the product
   * @param internalBUID     id of the internal BU
   * @param processingBUID   id of the processing BU
   * @param includeNonActive flag if include non active customer activities
   * @return true, if combination for combining the activity is allowed
   * @throws ServerArchipelException when an error occurs
   */
  boolean isCombinationAllowedForSameActivity(long customerID, long activityID, long productID, long internalBUID, long processingBUID,
                                              long includeNonActive) throws ServerArchipelException;

  /**
   * Checks if multiple internal BUs are allowed for an item of the specified customer and product
   * @param customerID id of the customer
   * @param productID id of the product
   * @param plantID plant id
   * @return
   * @throws ServerArchipelException
   */
  boolean isMultipleInternalBUAllowed(long customerID, long productID, long plantID) throws ServerArchipelException;

  /**
   * Gets all customer activities processed by certain plant
   *
   * @param custID  CustomerID
   * @param plantID PlantID
   * @return list of customer activities
   * @throws ServerArchipelException
   */
  List<CustomerActivities> getAllCustomerActivitiesProcessedByPlantId(long custID, long plantID) throws ServerArchipelException;

  /**
   * Get processingBU for customer by ignoring the date to
   *
   * @param customerID id of customer
   * @return BusniessUnit object
   * @throws ServerArchipelException
   */
  BusinessUnit getProcessingBUForCustomer(long customerID, boolean includeAll) throws ServerArchipelException;

  /**
   * load all custmers (ID) for BM1 calculation
   */
  public List<Long> loadCustomerIdsForBM1RentCPWMax(StatusQuoHeader sqh, ScheduledProcessLogFile start, ScheduledProcessLogFile finish) throws ServerArchipelException;

  /**
   * The returned list holds unit ids, processing and internal.
   */
  public List<Long> getProcessBUAndInternalBUForCustomerAndProduct(long customerID, long productID) throws ServerArchipelException;

  /**
   * Results are limited to what the given web user may see for the customer.
   */
  List<CustomerActivities> getCustomerActivitiesForWebContact(final WEBUser webUser, final long customerID)
      throws ServerArchipelException;

  /**
   * get process BU and customer activities info for customer and product
   *
   * @param custID
   * @param productID
   * @return
   * @throws ServerArchipelException
   */
  BusinessUnit getProcessBUInfoForCustomerAndProduct(long custID, long productID) throws ServerArchipelException;

  /**
   * The parameter is a product list per customer id, despite the method's name.
   */
  public BusinessUnit getProcessingBUForDistributionPoint(long productListPerCustomerID)
      throws ServerArchipelException;
}
