/*
 * Declares persistence operations for ContractPriceList records on top of IPDPOChild typed to
 * ContractPriceList, and every method throws ServerArchipelException. Besides loading and listing
 * price lists by contract, it declares per-customer checks in parallel sets of four, for wash,
 * rent, replacement and sales prices: a boolean test per contract, a boolean test per contract
 * product group, a map from ID to compliancy flag, and a list of strings per contract product
 * group. Dates are java.sql.Date in getAvailableContractPriceLists and long everywhere else.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPDContractPriceList extends IPDPOChild<ContractPriceList> {

  /**
   * Returns a raw ArrayList, unlike getAllContractPriceListsForContractID at the end, which
   * returns a typed List.
   */
  ArrayList getAllContractPriceLists(long contractID) throws ServerArchipelException;

  boolean isProductDefinedInCustomerContract(long customerID, long productID) throws ServerArchipelException;

  /**
   * Returns void, so the result is not handed back as a value, and the boolean decides whether
   * customer price lists are loaded as well.
   */
  public void loadContractPriceList(ContractPriceList cpl, boolean loadCustPriceList) throws ServerArchipelException;

  ArrayList<ContractPriceList> getActiveContractCustomerForContractID(long contractID, long terminationDate) throws ServerArchipelException;

  void updateContractPriceListsForExtendedContract(Contract contract, long billingDate, long newContractID) throws ServerArchipelException;

  /**
   * Takes two long dates, date and terminationDate, next to each other, so their order must be
   * kept.
   */
  void updateContractPriceListsForTerminatedContract(Contract contract, long date, long terminationDate, boolean allowOldRefunds) throws ServerArchipelException;

  /**
   * The end date comes before the start date in this parameter list, which is the reverse of the
   * usual order.
   */
  ArrayList<ContractPriceList> getAvailableContractPriceLists(long contractID, Date endDate, Date startDate) throws ServerArchipelException;

  List<ContractPriceList> getAvailableContractPriceListsWherePriceListsAreNotOnCustomer(long contractID, long customerID, int type) throws ServerArchipelException;

  /**
   * The price type is an int, and the includingChildren flag is passed alongside the Contract
   * object.
   */
  ContractPriceList getGeneralPriceListForContract(int priceType, Contract contract, boolean includingChildren) throws ServerArchipelException;

  /**
   * Takes both the protection prices and the general prices as separate lists and returns the
   * resulting ContractPriceList.
   */
  ContractPriceList createOrUpdateGeneralBgProtectionPriceListForContract(int priceType, Contract contract, List<GeneralBgProtectionPrice> bgPrices, List<GeneralPriceList> generalPrices)  throws ServerArchipelException;

  boolean hasCustomerAllPriceListsFromContract(List<Integer> priceType, long contractID, long customerID) throws ServerArchipelException;

  boolean hasCustomerAllDiscountListsFromContract(List<Integer> discountAreas, long contractID, long customerID) throws ServerArchipelException;

  /**
   * Takes a list of price types and returns a list of price types, both as boxed Integer.
   */
  List<Integer> getPriceTypeForCustomerPriceListAttached(List<Integer> priceType, long customerID) throws ServerArchipelException;

  List<Integer> getPriceTypeForCustomerDiscountListAttached(List<Integer> priceType, long customerID) throws ServerArchipelException;

  /**
   * These four per-contract checks take customerID first and contractID second, both long, so the
   * compiler catches no swap.
   */
  boolean hasCustomerPriceForRent(long customerID, long contractID) throws ServerArchipelException;

  boolean hasCustomerPriceForWash(long customerID, long contractID) throws ServerArchipelException;

  boolean hasCustomerPriceForSales(long customerID, long contractID) throws ServerArchipelException;

  boolean hasCustomerPriceForReplacement(long customerID, long contractID) throws ServerArchipelException;

  /**
   * Each of the four status maps uses a Long key and a Boolean value for the given customer and
   * contract.
   */
  Map<Long, Boolean> getContractProductWashPriceCompliancyStatus(long customerID, long contractID) throws ServerArchipelException;

  Map<Long, Boolean> getContractProductRentPriceCompliancyStatus(long customerID, long contractID) throws ServerArchipelException;

  Map<Long, Boolean> getContractProductReplacementPriceCompliancyStatus(long customerID, long contractID) throws ServerArchipelException;

  Map<Long, Boolean> getContractProductSalesPriceCompliancyStatus(long customerID, long contractID) throws ServerArchipelException;

  /**
   * The per-product-group calls take customerID, contractProductGroupID and contractID in that
   * order, all long.
   */
  List<String> getContractProductWashPriceLists(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException;

  List<String> getContractProductRentPriceLists(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException;

  List<String> getContractProductReplacementPriceLists(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException;

  List<String> getContractProductSalesPriceLists(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException;

  boolean hasCustomerPriceForRentForContractProduct(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException;

  boolean hasCustomerPriceForWashForContractProduct(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException;

  boolean hasCustomerPriceForSalesForContractProduct(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException;

  boolean hasCustomerPriceForReplacementForContractProduct(long customerID, long contractProductGroupID, long contractID) throws ServerArchipelException;

  /**
   * Adds a fifth argument, overriddenPriceList, after the three IDs; all four are long, so
   * argument order matters.
   */
  boolean hasCustomerAllPriceListsFromContractForProduct(List<Integer> priceType, long customerID, long contractProductGroupID, long contractID, long overriddenPriceList)  throws ServerArchipelException;

  /**
   * Returns a nested map, from Long to a map of Integer to Boolean, for the price list types
   * passed in.
   */
  Map<Long, Map<Integer, Boolean>> getProductBgProtectionPricingCompliancyStatus(long customerID, long contractID, List<Integer> priceLists)  throws ServerArchipelException;

  /**
   * The two booleans, billing and logistics, sit next to each other, so swapping them still
   * compiles.
   */
  boolean isCompliantForChargePercentages(long customerID, long contractID, boolean billing, boolean logistics) throws ServerArchipelException;

  void updateEndDatesForReactivatedContract(Contract contract, long latestOutDate) throws ServerArchipelException;

  void updateEndDatesForPRPCForReactivatedContract(Contract contract) throws ServerArchipelException;

  /**
   * Returns an int rather than void.
   */
  int reactivateContractPriceListsForGeneralPriceListPerCustomer(long contractID, long customerID) throws ServerArchipelException;

  List<ContractPriceList> getAllContractPriceListsForContractID(long contractID)throws ServerArchipelException;
}
