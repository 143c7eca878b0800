package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GeneralBgProtectionPrice;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.IPDPOChild;
import obvatia.dto.contract.DTOCompliantForChargePercentages;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persistence delegate for contract price lists, which are child records of a contract.
 */
public interface IPDContractPriceList extends IPDPOChild<ContractPriceList> {

	/**
	 * Used for link contractpricelist to contract ( contract detail screen )
	 * This retrieves all available pricelists from the active contract customer items!
	 */
	public ArrayList getAllContractPriceLists(final long contractID) throws ServerArchipelException;
	
	/**
	 * Tells whether the product is defined in any customer contract under contractID.
	 */
	public boolean isProductDefinedInCustomerContract(final long contractID, final long pProductID) throws ServerArchipelException;

    // loadInheritedPricelists: also load the inherited pricelists
    public void loadContractPriceList(final ContractPriceList contractPriceList, final boolean loadInheritedPricelists) throws ServerArchipelException;

    /**
     * Despite the name, the method returns price lists for the active link of this contract and
     * customer.
     */
    public ArrayList<ContractPriceList> getActiveContractCustomerForContractID(long contractID, long customerID) throws ServerArchipelException;

    /**
	 * Renews all ContractPriceLists of a Price
	 * @param pParent -> Contract Price value
	 * @param pToday -> Today date
	 */
	public void updateContractPriceListsForExtendedContract(final Contract pParent, long pId, long pToday) throws ServerArchipelException;

	/**
	 * Fills the end dates of the price items under the contract.
	 * @param pCommitStatementForTermination -> whether the update statements are committed at once
	 */
	public void updateContractPriceListsForTerminatedContract(final Contract pParent, long pTerminationDate, long pContractCustomerID, boolean pCommitStatementForTermination) throws ServerArchipelException;

	/**
	 * Returns the price lists of pId that are available within the given start and end dates.
	 */
	public ArrayList<ContractPriceList> getAvailableContractPriceLists(final long pId, Date pStartDate,Date pEndDate) throws ServerArchipelException ;

	/**
	 * Excludes price lists the customer already has. pPriceTypeID narrows the result to one price
	 * type.
	 */
	public List<ContractPriceList> getAvailableContractPriceListsWherePriceListsAreNotOnCustomer(final long pCustomerID,final long pId,final int pPriceTypeID) throws ServerArchipelException;

	/**
	 * When the contract has no general list of this type, the final flag decides between returning
	 * an empty instance and returning nothing.
	 */
	public ContractPriceList getGeneralPriceListForContract(final int priceType, final Contract contract, final boolean createEmptyInstanceIfNotAlreadyAssignedToContract) throws ServerArchipelException ;
	
	/**
	 * Creates or updates the general budget protection price list of the contract from the two
	 * result lists given.
	 */
	public ContractPriceList createOrUpdateGeneralBgProtectionPriceListForContract(final int priceType, final Contract pParent, final List<GeneralBgProtectionPrice> pResultListSet, final List<GeneralPriceList> pResultPriceList) throws ServerArchipelException ;
	
	/**
	 * Returns the subset of pPriceTypes for which the customer already has a price list attached.
	 */
	public List<Integer> getPriceTypeForCustomerPriceListAttached(final List<Integer> pPriceTypes, final long pCustomerID) throws ServerArchipelException;
	
	/**
	 * Does the same as the method above for discount lists, returning the discount types the
	 * customer already has.
	 */
	public List<Integer> getPriceTypeForCustomerDiscountListAttached(final List<Integer> pDiscountTypes, final long pCustomerID) throws ServerArchipelException;
	
	/**
	 * @param customerID
	 * @param pagesList
	 * @param priceType
	 * @return pricelist page per uniform from the general pricing price lists
	 * @throws ServerArchipelException
	 */
	public List<Long> hasCustomerPriceForPriceType(final long customerID, final List<Long> pagesList, final Integer priceType) throws ServerArchipelException;

	/**
	 * @param pContractID
	 * @param pContractProductID
	 * @return Map with the key is the customerID and the value a boolean flag indicating if the customer has or not the uniform wash for the selected contract products
	 * @throws ServerArchipelException
	 */
	public Map<Long, Boolean> getContractProductWashPriceCompliancyStatus(final long pContractID, final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * @param pContractID
	 * @param pContractProductID
	 * @return Map with the key is the customerID and the value a boolean flag indicating if the customer has or not the uniform rent for the selected contract products
	 * @throws ServerArchipelException
	 */
	public Map<Long, Boolean> getContractProductRentPriceCompliancyStatus(final long pContractID, final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * @param pContractID
	 * @param pContractProductID
	 * @return Map with the key is the customerID and the value a boolean flag indicating if the customer has or not the uniform replacement for the selected contract products
	 * @throws ServerArchipelException
	 */
	public Map<Long, Boolean> getContractProductReplacementPriceCompliancyStatus(final long pContractID, final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * @param pContractID
	 * @param pContractProductID
	 * @return Map with the key is the customerID and the value a boolean flag indicating if the customer has or not the uniform sales for the selected contract products
	 * @throws ServerArchipelException
	 */
	public Map<Long, Boolean> getContractProductSalesPriceCompliancyStatus(final long pContractID, final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * 
	 * @param pContractID
	 * @param pContractproductID
	 * @param pCustomerID
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<String> getContractProductWashPriceLists(final long pContractID, final long pContractproductID, final long pCustomerID) throws ServerArchipelException;
	
	/**
	 * 
	 * @param pContractID
	 * @param pContractproductID
	 * @param pCustomerID
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<String> getContractProductRentPriceLists(final long pContractID, final long pContractproductID, final long pCustomerID) throws ServerArchipelException;
	
	/**
	 * Returns the names of the replacement price lists, in the same way as the wash and rent
	 * variants above.
	 */
	public List<String> getContractProductReplacementPriceLists(final long pContractID, final long pContractproductID, final long pCustomerID) throws ServerArchipelException;
	
	/**
	 * Returns the names of the sales price lists, in the same way as the wash and rent variants
	 * above.
	 */
	public List<String> getContractProductSalesPriceLists(final long pContractID, final long pContractproductID, final long pCustomerID) throws ServerArchipelException;
	
	/**
	 * @param pCustomerID
	 * @param pProductID
	 * @param pPageID
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean hasCustomerPriceForRentForContractProduct(final long pCustomerID, final long pProductID, final long pPageID) throws ServerArchipelException;
	
	/**
	 * @param pCustomerID
	 * @param pProductID
	 * @param pPageID
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean hasCustomerPriceForWashForContractProduct(final long pCustomerID, final long pProductID, final long pPageID) throws ServerArchipelException;
	
	/**
	 * @param pCustomerID
	 * @param pProductID
	 * @param pPageID
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean hasCustomerPriceForSalesForContractProduct(final long pCustomerID, final long pProductID, final long pPageID) throws ServerArchipelException;

	/**
	 * Works like the rent, wash and sales checks above, but for the replacement price.
	 */
	public boolean hasCustomerPriceForReplacementForContractProduct(final long pCustomerID, final long pProductID, final long pPageID) throws ServerArchipelException;

	/**
	 * @param pDataType
	 * @param pCusomerID
	 * @param pProductID
	 * @param pPageID
	 * @param pCurrentDate
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean hasCustomerAllPriceListsFromContractForProduct(final List<Integer> pDataType, final long pCusomerID, final long pProductID, final long pPageID, final long pCurrentDate) throws ServerArchipelException;

	/**
	 * @param pContractID
	 * @param pContractProductID
	 * @param pCostTypeList
	 * @return Map with the key is the customerID and the value a boolean flag indicating if the customer has or not the products bg protection price for the selected contract products
	 * @throws ServerArchipelException
	 */
	public Map<Long, Map<Integer, Boolean>> getProductBgProtectionPricingCompliancyStatus(final long pContractID, final long pContractProductID, final List<Integer> pCostTypeList) throws ServerArchipelException;

	/**
	 * The price items which is populate with neverending enddate are updated when the contract is reactivate and the date is connected with the new end date of the contract
	 * @param pParent
	 * @param pContractEndDate
	 * @throws ServerArchipelException
	 */
	public void updateEndDatesForReactivatedContract(final Contract pParent,final long pContractEndDate) throws ServerArchipelException;

	/**
	 * When reactivating a contract, all the PRPLs that depend on the contract(PK) are also reactivated by setting their enddate to NULL.
	 * PRPC with contractpricelistID=null are treated
	 * @throws ServerArchipelException
	 */
	public void updateEndDatesForPRPCForReactivatedContract(Contract pParentContract) throws ServerArchipelException;
	
	/**
	 * When reactivating a contract, all the PRPLs where general price list is used are reactivated by setting their
	 * enddate to NULL. PRPC must be with customerpricelistid=null
	 * @throws ServerArchipelException
	 */
	public int reactivateContractPriceListsForGeneralPriceListPerCustomer(final long pContractId, final long pCustomerID) throws ServerArchipelException;

	/**
	 * Returns every price list of the contract with no active-date filter in the signature, unlike
	 * the other getters here.
	 */
	public List<ContractPriceList> getAllContractPriceListsForContractID(final long pContractId) throws ServerArchipelException;
	
	/**
	 * Batch form of getPriceTypeForCustomerPriceListAttached, keyed by customer id. It is meant
	 * for checking many customers in one call.
	 */
	public Map<Long, List<Integer>> getPriceTypeForCustomersPriceListAttached(final List<Integer> dataType, final List<Long> customerIds) throws ServerArchipelException;
	
	/**
	 * Batch form of the discount check, keyed by customer id. It overloads the single-customer
	 * method by parameter types.
	 */
	public Map<Long, List<Integer>> getPriceTypeForCustomerDiscountListAttached(final List<Integer> dataType, final List<Long> customerIds) throws ServerArchipelException;
	
	/**
	 * Keys the result by product id taken from pProducts. The result holds charge percentage
	 * compliancy data for one customer.
	 */
	public Map<Long, DTOCompliantForChargePercentages> getCompliantForChargePercentagesInfo(final long pCustomerID, final List<Long> pProducts) throws ServerArchipelException;
}
