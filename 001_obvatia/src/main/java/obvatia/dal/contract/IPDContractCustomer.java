/*
 * Declares the persistence operations for ContractCustomer records on top of IPDPOChild typed to
 * ContractCustomer, so the inherited operations work on that type and the methods here add
 * lookups, bulk updates and existence checks keyed by contract ID, customer ID or oid. Every
 * declared method throws the checked ServerArchipelException, so each caller must catch it or
 * declare it. Results come back as raw or typed ArrayList, as List of ContractCustomer, Contract
 * or DTO types, or as booleans and IDs. Dates are passed as java.sql.Date in some methods and as
 * long values in others, so callers must match each signature.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractCustomerDTO;
import obvatia.bl.customer.Customer;
import obvatia.dal.IPDPOChild;
import obvatia.dto.DTOCode;
import obvatia.dto.contract.DTOContractCustomerForQuantityControl;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPDContractCustomer
  extends IPDPOChild<ContractCustomer> {
  /**
   * Returns a raw ArrayList, so the element type is not checked at compile time and callers cast
   * each element themselves.
   */
  ArrayList loadAllAvailableContracts(SelectionCriteria scr, int type, String cde, long boid, long oid) throws
      ServerArchipelException;

  void putEndDateOnCustPriceLists(ContractCustomer contractCustomer,boolean terminateContract) throws
      ServerArchipelException;

  /**
   * Takes the date as java.sql.Date and returns a single ContractCustomer rather than a list,
   * unlike the long-dated lookups further down.
   */
  ContractCustomer getActiveContractCustomer(long contractID, Date date) throws
      ServerArchipelException;

  /**
   * customerIDs is a raw ArrayList, so nothing at compile time stops a caller from putting values
   * of any type into it.
   */
  void storeContractCustomer(long contractID, ArrayList customerIDs) throws
      ServerArchipelException;

  /**
   * The ProxyCallbackProgressListener is passed in so the implementation can report progress to
   * the caller while it runs, and the touched contracts come back as a typed list.
   */
  ArrayList<Contract> setContractsCustomerMasterAcc(ProxyCallbackProgressListener pcpl, Customer masterAccount, Date endDate) throws
      ServerArchipelException;

  boolean hasCustomerDefinedAnyContract(long customerID)throws ServerArchipelException;

  /**
   * Also returns a raw ArrayList; onlyActive is the only filter besides the contract ID.
   */
  ArrayList loadAll(long contractID, boolean onlyActive) throws ServerArchipelException;

  boolean hasDifferentMasterAccount(long oid, long contractID) throws
      ServerArchipelException;

  void updatePO(ContractCustomer contractCustomer) throws ServerArchipelException;

  void updateEndDateOnCustContract(ContractCustomer contractCustomer) throws ServerArchipelException;

  /**
   * Has the same parameter types and return type as getContractCustomerForContractID further down,
   * so callers pick between the two only by name.
   */
  ArrayList<ContractCustomer> getActiveContractCustomersForContractID(long contractID,boolean onlyActive)
      throws ServerArchipelException;

  /**
   * Here the end date is a long, while getActiveContractCustomer takes a java.sql.Date.
   */
  ArrayList<ContractCustomer> getContractCustomersForContractIDAndEndDate(long contractID, long endDate)
      throws ServerArchipelException;

  ArrayList<ContractCustomer> getContractCustomersForContractIDAndTerminationDate(long contractID,long endDate)
      throws ServerArchipelException;

/**
 * Accepts any List, whereas the terminated-contract variant below requires an ArrayList.
 */
void updateContractCustomersForExtendedContract(List<ContractCustomer> activeContractCustomerList,long contractID, long newContractID)
throws ServerArchipelException;

/**
 * Requires an ArrayList, so callers that hold another List type must copy it first.
 */
void updateContractCustomersForTerminatedContract(ArrayList<ContractCustomer> activeContractCustomerList,long terminationDate)
    throws ServerArchipelException;

ArrayList<ContractCustomer> getContractCustomerForContractID(long contractID,boolean onlyActive)throws ServerArchipelException;

ArrayList<ContractCustomer> getContractCustomerCollectionForCombo(long contractID,long masterAccountID,long rootOID)
      throws ServerArchipelException;

  /**
   * All three parameters are long, so swapping contractCustomerID, endDate and customerID still
   * compiles; the argument order must be kept by hand.
   */
  boolean hasCustomerAlreadyBillingOrAllInclusiveContract(long contractCustomerID, long endDate, long customerID) throws ServerArchipelException;

  void updateContractCustomer(ContractCustomer contractCustomer)throws ServerArchipelException;

  ArrayList<ContractCustomer> getAllContractCustomerForProcessing(long oid) throws ServerArchipelException;

  /**
   * Takes four long parameters in a fixed order, customer ID, product group ID, billing date and
   * creation date, and the compiler catches no swap among them.
   */
  ArrayList<Contract> getAllActiveContractAs(long customerID, long contractProductGroupID, long billingDate, long creationDate) throws
      ServerArchipelException;

  /**
   * Returns an ArrayList, while the other compliancy queries that follow return a List.
   */
  ArrayList<DTOCustomerContractCompliancy> getCustomerContractCompliancyList(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerContractProductBillingCompliancy(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerContractProductLogisticsCompliancy(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerContractProductMiscellaneousCompliancy(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerContractProductBudgetProtection(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerContractProductImageCare(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerBillingCompliancyForContractProduct(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerLogisticsCompliancyForContractProduct(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerMiscellaneousCompliancyForContractProduct(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerImageCareCompliancyForContractProduct(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerBudgetProtectionForContractProduct(long customerID) throws
      ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerAddBillingCompliancyForContractProduct(long customerID) throws ServerArchipelException;

  ArrayList<ContractCustomer> getAvailableContractCustomersForAddingProduct(long contractID, long customerId, boolean showAll) throws
      ServerArchipelException;

  boolean allowNonContractProductsForSpecificCustomer(long oid) throws ServerArchipelException;

  boolean existCustomersLinkedToContract(long oid) throws ServerArchipelException;

  boolean existContractsLinkedToCustomer(long oid) throws ServerArchipelException;

  /**
   * contractCode and customerCode are long here, and together with the other IDs and the billing
   * date five of the six parameters are long, so the argument order is easy to get wrong without a
   * compile error.
   */
  ArrayList<ContractCustomer> getAvailableCustomersForAddingToPrimaryContract(long contractCode, long customerCode,
      long rootCustomerID, long rootOID, String camId,long billingDate) throws ServerArchipelException;

  /**
   * Returns a bare long ID rather than an object, so callers get no ContractCustomer to work with
   * from this call.
   */
  long getContractCustomerID(long contractID, long customerID) throws ServerArchipelException;

  /**
   * Same shape as the primary-contract variant above, with a service contract ID and a product
   * group ID in place of the codes.
   */
  ArrayList<ContractCustomer> getAvailableCustomersForAddingToSecondaryContract(long serviceContractID,
      long contractProductGroupID, long customerID, long rootOID, String camID,long billingDate) throws
      ServerArchipelException;

  boolean existsActiveContractCustomerWithoutInstallDate(long contractID) throws ServerArchipelException;

  /**
   * Both parameters are long, so the contract customer ID and the install date must not be
   * swapped.
   */
  void updateInstallDate(long contractCustomerID, long installDate) throws ServerArchipelException;

  /**
   * Returns the same DTO type that updateContractCustomersForQuantityControl accepts, so a list
   * read here can be edited and passed back to that method.
   */
  List<DTOContractCustomerForQuantityControl> getContractCustomersForQuantityControl(long contractID) throws
      ServerArchipelException;

  void updateContractCustomersForQuantityControl(List<DTOContractCustomerForQuantityControl> quantityControlList) throws
      ServerArchipelException;

  ContractCustomer getContractCustomer(long contractId, long customerID) throws ServerArchipelException;

  /**
   * Same parameters as getAvailableContractCustomersForAddingProduct, but it answers only whether
   * such customers exist, with a boolean.
   */
  boolean existsAvailableContractCustomersForAddingProduct(long contractID, long customerID, boolean onlyActive) throws ServerArchipelException;

  boolean existAvailableContractCustomersForAddingWearerFunction(long contractID, long customerID)throws ServerArchipelException;

  List<ContractCustomer> getAvailableContractCustomersForAddingWearerFunction(long contractID, long customerID)throws ServerArchipelException;

  List<ContractCustomer> getAvailableContractCustomersForAddingEmblemTemplates(long contractID, long customerID)throws ServerArchipelException;

  boolean existAvailableContractCustomersForAddingEmblemTemplate(long contractID, long customerID)throws ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerContractProductPricingCompliancy(long customerID) throws ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerPricingCompliancyForContractProduct(long customerID)throws ServerArchipelException;

  /**
   * The old contract is passed as an object while the new customers arrive as a List of boxed Long
   * IDs.
   */
  void changeEndDateOnReactivatedContract(Contract oldContract, long oldLatestInDate, List<Long> newCustomerIDs) throws ServerArchipelException;

  boolean existAvailableContractCustomersForAddingSpecialCharge(long contractID, long customerID)throws ServerArchipelException;

  List<ContractCustomer> getAvailableContractCustomersForAddingSpecialCharges(long contractID, long customerID)throws ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerContractProductDeliveryFrequencyCompliancy(long customerID) throws ServerArchipelException;

  List<DTOCustomerContractCompliancy> getCustomerDeliveryFrequencyForContractProduct(long customerID)throws ServerArchipelException;

  List<ContractCustomer> getContractCustomersForActivePLPC(long contractID,long masterAccountID, boolean onlyActive)throws ServerArchipelException;

  /**
   * Returns a map from long ID to java.sql.Date, taking both a customer ID and a date.
   */
  Map<Long, Date> getContractCustomerInstallDate(long customerID,  Date date)  throws ServerArchipelException ;

  List<Long> getContractCustomerIDsFromContractIDsList(List<Long> contractIDs)throws ServerArchipelException;

  /**
   * Returns a String rather than a flag, and takes two java.sql.Date values besides the
   * ContractCustomer.
   */
  String getContractCodeForCustomersThatOverlapOnDifferentContracts(ContractCustomer cc,Date latestOutDate,Date installDate)throws ServerArchipelException;

  List<ContractCustomerDTO> getOverlappingContractCustomersByContract(long contractID, Date date) throws ServerArchipelException;

  List<ContractCustomer> getContractCustomerForContractIDAndSameEndDate(long contractID, long endDate) throws ServerArchipelException;

  ArrayList<ContractCustomer> getActiveContractCustomersWithInfoForContractID(long contractID) throws ServerArchipelException;

  DTOCode getPrimaryContractInfoForCustomerID(long sourceCustomerId, Date automaticLatestInDate) throws ServerArchipelException;

  /**
   * The selector is an int, not an enum, so the compiler does not restrict which values callers
   * pass.
   */
  List<ContractCustomerDTO> getContractCustomersWithDifferentContractUsage(long contractID, int billingOrStockManagement) throws ServerArchipelException;

}
