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

/**
 * Persistence delegate for the link rows between a contract and its customers. Every method
 * reports database or mapping failures as ServerArchipelException rather than SQLException, so
 * callers handle one checked type.
 */
public interface IPDContractCustomer extends IPDPOChild<ContractCustomer> {
    /**
     * Returns a raw ArrayList, so callers must cast the elements. startRow is the paging offset
     * into the result, and searchString narrows the rows by text.
     */
    public ArrayList loadAllAvailableContracts(final SelectionCriteria sc, final int startRow,
            final String searchString, final long customerID, final long parentID) throws ServerArchipelException;

    /**
     * The commitTransaction flag decides whether this call commits its own work or leaves the
     * commit to a larger transaction the caller is running.
     */
    public void putEndDateOnCustPriceLists(final ContractCustomer cc, boolean commitTransaction)
            throws ServerArchipelException;

    /**
     * Used for active primary contract
     */
    public ContractCustomer getActiveContractCustomer(final long customerID, final Date date)
            throws ServerArchipelException;

    /**
     * The list is raw, so its element type is not checked at compile time. Every entry is stored
     * under the single contractID given.
     */
    public void storeContractCustomer(long contractID, ArrayList contractCustomers) throws ServerArchipelException;

    /**
     * Sets inactive all contract records per customer
     */
    public ArrayList<Contract> setContractsPerCustomerInactive(ProxyCallbackProgressListener progressListener,
            Customer customer, Date date) throws ServerArchipelException;

    /**
     * Answers a yes-or-no question about the customer only, with no date filter in the signature.
     */
    public boolean hasCustomerDefinedAnyContract(long customerID) throws ServerArchipelException;

    /**
     * The PRPL flag switches which kind of price list the contractPriceListID is matched against.
     * The result is a raw list.
     */
    public ArrayList loadAll(long contractPriceListID, boolean PRPL) throws ServerArchipelException;
    
    /**
     * Validation if the contract PK has associated subscribers
     * comming from different master accounts.
     */
    public boolean hasDifferentMasterAccount(long contractID, long masterAccountID) throws ServerArchipelException;
    
	/**
	 * Updates an existing link row and does not create one.
	 */
	public void updatePO(ContractCustomer contractCustomer) throws ServerArchipelException;
	
	/**
	 * Writes only the end date of the given link, not the rest of its fields.
	 */
	public void updateEndDateOnCustContract(ContractCustomer contractCustomer) throws ServerArchipelException;
	
	/**
	 * When getOnlyAlad is true, the result is narrowed to a subset of the active links, and the
	 * flag name is kept as it stands.
	 */
	public ArrayList<ContractCustomer> getActiveContractCustomersForContractID(final long pContractID, final boolean getOnlyAlad) throws ServerArchipelException;

	/**
	 * Dates are passed as long values here, unlike the java.sql.Date parameters elsewhere in this
	 * interface. Callers must use the same long encoding that the other long date parameters use.
	 */
	public ArrayList<ContractCustomer> getContractCustomersForContractIDAndEndDate(final long pContractID, final long pEndDate) throws ServerArchipelException;
	
	/**
	 * Selects links by their termination date, which is a separate value from the end date used in
	 * the method above.
	 */
	public ArrayList<ContractCustomer> getContractCustomersForContractIDAndTerminationDate(final long pContractID, final long pTerminationDate) throws ServerArchipelException;

	/**
	 * Moves the given links onto pNewContractID, effective from pContinueDate. This method accepts
	 * any List, while the terminated-contract variant below requires an ArrayList.
	 */
	public void updateContractCustomersForExtendedContract(final List<ContractCustomer> contractCustomerList, long pNewContractID, long pContinueDate) throws ServerArchipelException;
	
	/**
	 * Applies a single termination date to every link in the list.
	 */
	public void updateContractCustomersForTerminatedContract(final ArrayList<ContractCustomer> contractCustomerList, long pTerminationDate) throws ServerArchipelException;

	/**
	 * The pLoadAll flag widens the result beyond what the default call returns.
	 */
	public ArrayList<ContractCustomer> getContractCustomerForContractID(final long pContractID, final boolean pLoadAll) throws ServerArchipelException;

	/**
	 * Populates a collection with all active customer of the contract (in the given date), and optionally if filtered by wearer/plpc will collect only the valid customers for the selected criteria (without duplicates), item list order = Contigo/Customer
	 * @param pContractID : Unique Contract Identifier
	 * @param pWearerID : Unique Wearer Identifier (filter list) - can be null (0)
	 * @param pPLPCID : Unique (temporary) PriceListPerCustomer Identifier (basically to filter all customers pointing to same wearer or alternatively filtering by wearer) - can be null (0)
	 * @return Populated List Collection
	 * @throws ServerArchipelException in case of error
	 */
	public ArrayList<ContractCustomer> getContractCustomerCollectionForCombo(final long pContractID, final long pWearerID, final long pPLPCID) throws ServerArchipelException;

	/**
	 * Check if the customer is already linked to 1 or more active 'billing' or 'all inclusive' contract
	 * @param pContractId : unique contract identifier (not used in check - could be 0)
	 * @param pContractCustomerId : corresponding customer, uniqletter identification to avoid have in contifo customers in different billing contracts (based on 'active' date range)
	 * @param pCategoryType : category filter (basic or all inclusive)
	 * @return True: if the customer already has an 'active' contract for same category type (is not possible to attach another contract of same category to the customer) - False: otherwise (category is missing or still no contract attached)
	 * @throws ServerArchipelException : in case of error
	 */
	public boolean hasCustomerAlreadyBillingOrAllInclusiveContract(final long pContractId, final long pContractCustomerId, final long pCategoryType) throws ServerArchipelException;

	/**
	 * Takes one whole ContractCustomer and updates its row.
	 */
	public void updateContractCustomer(final ContractCustomer pContractCustomer) throws ServerArchipelException;

	/**
	 * Populates a collection with all active customer of the contract (in the given date), and optionally if filtered by wearer/plpc will collect only the valid customers for the selected criteria (without duplicates), item list order = Contifo/Date/PLPC
	 * @param pContractID : Unique Contract Identifier
	 * @return Populated List Collection
	 * @throws ServerArchipelException in case of error
	 */
	public ArrayList<ContractCustomer> getAllContractCustomerForProcessing(final long pContractID) throws ServerArchipelException;

	/**
	 * Get all valid contracts for insertion according to the given parameters: if a customer is associated with min 1 product of the contract (plpc has primary contract) the contract is discarded as valid result.
	 * If the plpc is not null (and has no direct association with contract) ignore filtering all contracts related to the given contract type (i.e. all basic) and category (i.e. implicit)
	 * @param pContractID : Unique Contract Identifier
	 * @param pContractCustomerID : corresponding customer (uniqletter) to be filtered filtering all contract containing it
	 * @param pContractType : filtering all contracts (alternatively) for same contract type (i.e. all basic/prepayroll/vip)
	 * @param pCategoryType : filtering all contracts (alternatively) for same contract type (i.e. all explicit/implicit)
	 * @return Populated List of filtered contracts or null (otherwise)
	 * @throws ServerArchipelException in case of error
	 */
	public ArrayList<Contract> getAllActiveContractAs(final long pContractID, final long pContractCustomerID, final long pContractType, final long pCategoryType) throws ServerArchipelException;

	/**
	 * Load the collection of all compliancy data, filtered by parameter customerId for compliancy data of logistics in contifo
	 * 
	 */
	public ArrayList<DTOCustomerContractCompliancy> getCustomerContractCompliancyList(final long customerId) throws ServerArchipelException;

	/**
	 * Load the collection of all compliancy data, join with PriceLists, Customers, 
	 * Uniforms, AddOns_Uniform, Towels, AddOns_Towel, ProductWash, ProductAllInclusive
	 * in contifo
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerContractProductBillingCompliancy(final long customerID) throws ServerArchipelException;
	
	/**
	 * Load the collection of logistics compliancy data, join with Customers, 
	 * ProductWash, ProductAllInclusive and OrderTypeGroupsTemplates in contifo
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerContractProductLogisticsCompliancy(final long customerID) throws ServerArchipelException;
	
	/**
	 * Load the collection of miscellaneous compliancy data, join with Customers, 
	 * ProductWash, ProductAllInclusive and OrderTypeGroupsTemplates in contifo
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerContractProductMiscellaneousCompliancy(final long customerID) throws ServerArchipelException;

	/**
	 * Load the collection of budget protection compliancy data, join with Customers, 
	 * ProductWash, ProductAllInclusive in contifo
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerContractProductBudgetProtection(final long customerID) throws ServerArchipelException;

	/**
	 * Load the collection of image care compliancy data, join with Customers, 
	 * ProductWash, ProductAllInclusive in contifo
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerContractProductImageCare(final long customerID) throws ServerArchipelException;
	
	/**
	 * Load the collection of all compliancy billing data, join with 
	 * Uniforms, Towels and ProductWash
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerBillingCompliancyForContractProduct(final long customerID) throws ServerArchipelException;
	
	/**
	 * Load the collection of all compliancy logistics data, join with 
	 * ProductWash, ProductAllInclusive and OrderTypeGroupsTemplates
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerLogisticsCompliancyForContractProduct(final long customerID) throws ServerArchipelException;
	
	/**
	 * Load the collection of all compliancy miscellaneous data, join with 
	 * ProductWash, ProductAllInclusive and OrderTypeGroupsTemplates
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerMiscellaneousCompliancyForContractProduct(final long customerID) throws ServerArchipelException;
	
	/**
	 * Load the collection of all compliancy Image Care data, join with 
	 * ProductWash, ProductAllInclusive
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerImageCareCompliancyForContractProduct(final long customerID) throws ServerArchipelException;
	
	/**
	 * Load the collection of all compliancy Budget Protection data, join with 
	 * ProductWash, ProductAllInclusive
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerBudgetProtectionForContractProduct(final long customerID) throws ServerArchipelException;
	
	/**
	 * Load the collection of all compliancy billing data, join with 
	 * Uniforms, Towels and ProductWash
	 * 
	 */
	public List<DTOCustomerContractCompliancy> getCustomerAddBillingCompliancyForContractProduct(final long productID) throws ServerArchipelException;

	/**
	 * Populates a collection with all active customer to wich we can link the selected product
	 * if the customer is already defined with a product from a basic contract the validation retrun null
	 * @param pContractID : Unique Contract Identifier
	 * @param pProductID : Unique Product Identifier
	 * @param pIsBasicProduct : filtering all contracts where the product is define as a basic 
	 * @return Populated List of filtered contracts or null (otherwise)
	 * @throws ServerArchipelException in case of error
	 */
	public ArrayList<ContractCustomer> getAvailableContractCustomersForAddingProduct
							(final long pContractID, final long pProductID, final boolean pIsBasicProduct) throws ServerArchipelException; 

	/**
	 * This method is used to know if a customer can add all the products root directly to the contract in ContiFo. 
	 * It is used to check if the customer is associated with a Basic products contract and to display the an alert 
	 * to add the product as a privilege.
	 *  
	 * @param customerID
	 * @return boolean
	 * @throws ServerArchipelException
	 */
	public boolean allowNonContractProductsForSpecificCustomer(final long customerID) throws ServerArchipelException; 
	
	/**
	 * This method is used to know if a customer can add all the products root directly to the conctract in ContiFo. 
	 * If exists contract custromers, it won't be possible to manually fill it in ContiFo.
	 *  
	 * @param customerID
	 * @return boolean
	 * @throws ServerArchipelException
	 */
	public boolean existCustomersLinkedToContract(final long customerID) throws ServerArchipelException; 
	
	
	public boolean existContractsLinkedToCustomer(final long customerID) throws ServerArchipelException; 
	
	/**
	 * Load the collection of all Primary customer of the contract when the customer is added by wearer function
	 * @param pContractId
	 * @param pWearerId
	 * @param pProductFunctionId
	 * @param pContractProductId
	 * @param pContractCustomerId
	 * @param pContratId2
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList<ContractCustomer> getAvailableCustomersForAddingToPrimaryContract(long pContractId, final long pWearerId, final long pProductFunctionId, final long pContractProductId, final String pContractCustomerId, final long pContratId2) throws ServerArchipelException;

	/**
	 * Looks up the id of the link row for a contract and customer pair.
	 */
	public long getContractCustomerID(long pContract, long pCustomerID) throws ServerArchipelException;

	/**
	 * Load the collection of all Secundary customer of the contract when the customer is added by wearer function
	 * @param pContractId
	 * @param pWearerId
	 * @param pProductFunctionId
	 * @param pContractProductId
	 * @param pContractCustomerId
	 * @param pContratId2
	 * @return
	 * @throws ServerArchipelException
	 */
	public ArrayList<ContractCustomer> getAvailableCustomersForAddingToSecondaryContract(long pContractId, final long pWearerId, final long pProductFunctionId, final long pContractProductId, final String pContractCustomerId, final long pContratId2) throws ServerArchipelException;

	/**
	 * Get a boolean value to know if they are active contract customers without install date filled,
	 * to know if we have to bloc or not the endate the contract customers
	 * @param pContratId
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean existsActiveContractCustomerWithoutInstallDate(final long pContratId) throws ServerArchipelException;

	/**
	 * Despite the parameter name, the value given is stored as the install date of record pId.
	 */
	public void updateInstallDate(final long pId, final long pTerminationDate) throws ServerArchipelException;

	/**
	 * Load the information for quantity control matrix
	 * @param pContractId
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<DTOContractCustomerForQuantityControl> getContractCustomersForQuantityControl(final long pContractId) throws ServerArchipelException; 

	/**
	 * Writes back the quantity control rows that getContractCustomersForQuantityControl loaded.
	 * The list is expected to hold those same rows, possibly after editing.
	 */
	public void updateContractCustomersForQuantityControl(final List<DTOContractCustomerForQuantityControl> pContractCustomers) throws ServerArchipelException;
	
	/**
	 * The pair of contract id and customer id identifies a single link, so one object is returned.
	 */
	public ContractCustomer getContractCustomer(final long pContractID, final long pCusomerID) throws ServerArchipelException;
	
	/**
	 * Checks whether there are active customers to wich we can link the selected product
	 * @param pContractID : Unique Contract Identifier
	 * @param pProductID : Unique Product Identifier
	 * @param pIsBasicProduct : filtering all contracts where the product is define as a basic 
	 * @return True if such customers exist, false otherwise
	 * @throws ServerArchipelException in case of error
	 */
	public boolean existsAvailableContractCustomersForAddingProduct
		(final long pContractID, final long pProductID, final boolean pIsBasicProduct) throws ServerArchipelException; 
	
	/**
	 * Checks whether there are Primary contract customers of the contract that can be added by Wearer function
	 * @param pContractId
	 * @param pWearerId
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean existAvailableContractCustomersForAddingWearerFunction(final long pContractId, final long pWearerId) throws ServerArchipelException;
	
	/**
	 * Load the collection of all Primary customer of the contract when the customer is added by wearer function
	 * @param pContractId
	 * @param pWearerId
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<ContractCustomer> getAvailableContractCustomersForAddingWearerFunction (final long pContractId, final long pWearerId) throws ServerArchipelException;
	
	/**
	 * Load the collection of all Primary contract customer of the contract when the contractcustomer is added by EmblemTemplate function
	 * @param pContractId
	 * @param pWearerId
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<ContractCustomer> getAvailableContractCustomersForAddingEmblemTemplates (final long pContractId, final long pWearerId) throws ServerArchipelException;

	/**
	 * Checks whether there are Primary contract customers of the contract that can be added by EmblemTemplate function
	 * @param pContractId
	 * @param customerId
	 * @return
	 * @throws ServerArchipelException
	 */
	public boolean existAvailableContractCustomersForAddingEmblemTemplate (final long pContractId, final long customerId) throws ServerArchipelException;
	
	/**
	 * @param pContractID : Contract foreign key
	 * @return Populated list with recovered records or throws exception in case of error
	 * @throws ServerArchipelException in case of error
	 */
	public List<DTOCustomerContractCompliancy> getCustomerContractProductPricingCompliancy(final long pContractID) throws ServerArchipelException;

	/**
	 * @param pCustomerID
	 * @return Load the collection of all compliancy billing data according the customerID, join price_list_pre_calculated, product wash, all inclusive 
	 * @throws ServerArchipelException
	 */
	public List<DTOCustomerContractCompliancy> getCustomerPricingCompliancyForContractProduct(final long pCustomerID) throws ServerArchipelException;

	/**
	 * @param pContray
	 * @param pEndDate
	 * @param contractCustomerList: List containing all the ContractsCustomerIDs to be updated
	 * @throws ServerArchipelException
	 */
	public void changeEndDateOnReactivatedContract(final Contract pContray, final long pEndDate, final List<Long> contractCustomerList) throws ServerArchipelException;
	
	/**
	 * Checks whether there are contract customers of the contract that can be added by special charges function
	 *
	 */
	public boolean existAvailableContractCustomersForAddingSpecialCharge(final long pContractId, final long customerID) throws ServerArchipelException;
	
	/**
	 * Load the collection of all Primary contract customer of the contract when the contractcustomer is added by special charges function
	 * @param pContractId
	 * @param pContractCustomerID
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<ContractCustomer> getAvailableContractCustomersForAddingSpecialCharges(final long pContractId,final long pContractCustomerID) throws ServerArchipelException;
	
	/**
	 * @param pContractId : Contract foreign key
	 * @return Populated list with recovered records or throws exception in case of error
	 * @throws ServerArchipelException in case of error
	 */
	public List<DTOCustomerContractCompliancy> getCustomerContractProductDeliveryFrequencyCompliancy (final long pContractId) throws ServerArchipelException;

	/**
	 * @param pCustomerID
	 * @return Load the collection of all compliancy billing data according the customerID, join price_list_pre_calculated, price_list
	 * @throws ServerArchipelException
	 */
	public List<DTOCustomerContractCompliancy> getCustomerDeliveryFrequencyForContractProduct(final long pCustomerID) throws ServerArchipelException;
	
	/**
	 * @param pProductID: The product id
	 * @param pPriceTypeID : The price type (new wash, sales, used wash)
	 * @return Load a ContractCustomer that is linked to active contract containing a prien transfer and the pricetype for the product
	 * @throws ServerArchipelException
	 */
	public List<ContractCustomer> getContractCustomersForActivePLPC(final long pProductID, final long pPriceTypeID, final boolean pLoadToCorrect) throws ServerArchipelException;

	/**
	 * @param pContractCustomerID
	 * @param pToday
	 * @return Load a map with the ContractCustomerID and install date of the custumer in TransactionOrderItem
	 * @throws ServerArchipelException
	 */
	public Map<Long, Date> getContractCustomerInstallDate(final long pContractCustomerID, final Date pToday) throws ServerArchipelException;
	
	/**
	 * From list of ContractID get list of ContractCustomer
	 * @param pContractIDs
	 * @return : List of corresponding ContractCustomer Ids
	 * @throws ServerArchipelException
	 */
	public List<Long> getContractCustomerIDsFromContractIDsList(List<Long> pContractIDs) throws ServerArchipelException;
	
	/**
	 * If date overlapping is found, the ContractCustomer will be returned to delete in the UI
	 * 
	 * Intervalle [a, b] ∩ [c, d] is equivalent to [a, d] && [c, b]
	 * -> Any list of the selected items will have the same customer contract
	 * -> The Accounts hierachy is the same: Customer not exists into a Master Account But an Sub Account of the one already exists into a Primary Cost Centre
	 * -> Any ContractCustomer lists, with overlap dates EVEN if the Contain different ContractProduct ids , will be returns List<DTOContractCustomer>
	 * -> If the Dates do not overlapping, It will be PRPL logic or cancel the PRPL or the ContractProduct, that Is Not the Scope of this logic
	 *  
	 * @param pContractCustomer
	 * @param pStartDate
	 * @param pEndDate
	 * @return Codes of contract that the customer has define -> problem
	 * @throws ServerArchipelException
	 */
	public String getContractCodeForCustomersThatOverlapOnDifferentContracts(final ContractCustomer pContractCustomer, final Date pStartDate, final Date pEndDate) throws ServerArchipelException;
	
	/**
	 * From contractID get DTOContractCustomer that linked related overlapping  
	 * @param pContractId : contract identifier
	 * @param pStartDate
	 * @return : List of DTOContractCustomer if Any Latter - have same customer/masterAccount/customer division , otherwise null
	 * @throws ServerArchipelException
	 */
	public List<ContractCustomerDTO> getOverlappingContractCustomersByContract(final long pContractId, final Date pStartDate) throws ServerArchipelException;

	/**
	 * Load the collection of contract customers of the contract with the given end date
	 * @param pContractId
	 * @param pEndDate
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<ContractCustomer> getContractCustomerForContractIDAndSameEndDate(long pContractId, long pEndDate) throws ServerArchipelException;
	/**
	 * Returns active links that also carry extra joined information, in contrast to
	 * getActiveContractCustomersForContractID, which returns the plain links.
	 */
	public ArrayList<ContractCustomer> getActiveContractCustomersWithInfoForContractID(final long pContractID) throws ServerArchipelException;
	
	/**
	 * @param pCustomerID
	 * @param pDate
	 * @return Primary Contract multi row items for a given Customer and Dare
	 * @throws ServerArchipelException
	 */
	public DTOCode getPrimaryContractInfoForCustomerID(final long pCustomerID, final Date pDate) throws ServerArchipelException;
	
	/**
	 * This method Load All Contract Records that has a different Contract Price Usage
	 * from the specificed category
	 * @param pContractType
	 * @param pContractCategory
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<ContractCustomerDTO> getContractCustomersWithDifferentContractUsage (final long pContractType, final int pContractCategory) throws ServerArchipelException;

	/**
	 * Returns a list of ids rather than one id, so more than one inactive link can come back for a
	 * customer.
	 */
	public List<Long> getLastInactiveContractCustomer(final long pCustomerID) throws ServerArchipelException;

	/**
	 * @param pContractID : Unique Contract Identifier
	 * @return Populated List Collection with All data for each active for a given contract included contract code
	 * @throws ServerArchipelException in case of error
	 */
	public ArrayList<ContractCustomer> getAlInfoForActiveContractCustomersByContractID(final long pContractID) throws ServerArchipelException ;

}
