package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractDTO;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.contract.DTOContractForContractProduct;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.dto.contract.DTODeliveryCompliancyStatus;
import obvatia.dto.contract.DTOProductCompliancyStatus;
import obvatia.dto.ra.RSContractProdChngDTO;
import obvatia.dto.ra.RSContractProdDTO;
import obvatia.dto.ra.RSContractProdDelFDTO;
import obvatia.dto.ra.RSContractProdInsPDTO;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Persistence delegate for the products a contract lists.
 */
public interface IPDContractProduct extends IPersistenceDelegate<ContractProduct> {


	/**
	 * Renews all ContractProducts of a Product type
	 * @param pParent -> Contract Discount value
	 * @param pToday -> Today date
	 */
	public void updateContractProductsForExtendedContract(final Contract pParent, long pId, long pToday) throws ServerArchipelException;


	/**
	 * Set To today all ContractProducts of a Product type
	 * @param pParent -> Contract Discount value
	 * @param pToday -> Today date
	 */
	public void updateContractProductsForTerminatedContract(final Contract pParent, long pToday) throws ServerArchipelException;

	/**
	 * Returns the contract details for one contract product in a single DTO.
	 */
	public DTOContractForContractProduct getAllContractInfoForContractProduct(final long pContractProductID) throws ServerArchipelException;
	/**
	 * For the ContractPriceList combo
	 */
	public ArrayList<ContractProduct> getAvailableContractProducts (final long pContractID) throws ServerArchipelException;
	
	/**
	 * Maps each source contract product to its matching products in the contracts in pContractIDs.
	 * When pExcludedCustomer is true, pExcludedID is treated as a customer to skip.
	 */
	public Map<ContractProduct, List<ContractProduct>> getContractProductsForCopyPLPC (final long pPLPCID, final List<Long> pContractIDs, final boolean pExcludedCustomer, final long pExcludedID) throws ServerArchipelException;


	/**
	 * This method Load All Contract Products for the Remote 
 	 * Synchronization
	 * @param pContractIDs
	 * @param pDataSign
	 * @param pLanguageID
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<RSContractProdDTO> getAllRSContractProductsForRA(final List<Long> pContractIDs, final Date pDataSign, final long pLanguageID) throws ServerArchipelException;

	
	/*
	 * Get All RSContract Product Change
	 * @param pContractIDs
	 * @param pDataSign
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<RSContractProdChngDTO> getAllRSContractProdChngForRA(final List<Long> pContractIDs, final Date pDataSign) throws ServerArchipelException;
	
	
	/*
	 * getAllRSContractProductDeliveryForRA
	 * 
	 * @param pContractIDs
	 * @param pDataSign
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<RSContractProdDelFDTO> getAllRSContractProdDelForRA(final List<Long> pContractIDs, final Date pDataSign) throws ServerArchipelException;
	
	
	/*
	 * Get the data for repair and alteration link compatibility
	 * @param pContractIDs
	 * @param pProductIDs
	 * @param pCustomerIDs
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<RSContractProdInsPDTO> getRSContractProdInsuranceForImageCareOrBudgetProtection(final List<Long> pContractIDs, final List<Long> pProductIDs, 
			final List<Long> pCustomerIDs, final Date pDataSign, 
			final boolean pLoadInsurance, final boolean pLoadInsuranceNoClaim, 
			final boolean pLoadRepair) throws ServerArchipelException;
	
	/**
	 * @param pContractID : Contract foreign key
	 * @return Populated list with recovered records or throws exception in case of error
	 * @throws ServerArchipelException in case of error
	 */
	public List<DTOProductCompliancyStatus> getProductBillingCompliancyStatus(final long pContractID, final long customerID) throws ServerArchipelException;
	
	/**
	 * @param pContractID : Contract foreign key
	 * @return Populated list with recovered records or throws exception in case of error
	 * @throws ServerArchipelException in case of error
	 */
	public List<DTOCustomerContractCompliancy> getAllCustomersWithContractProducts(final long pContractID, final List<Integer> pPriceListTypes, final List<Integer> pProductTypes) throws ServerArchipelException;

    /**
	 * @param pContractID
	 * @param pContractProductID
	 * @return List with the logistics compliancy status for the selected contract products
	 * @throws ServerArchipelException
	 */
	public List<DTOProductCompliancyStatus> getProductLogisticsCompliancyStatus(final long pContractID, final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * @param pContractID
	 * @param pContractProductID
	 * @return List with the miscellaneous compliancy status for the selected contract products
	 * @throws ServerArchipelException
	 */
	public List<DTOProductCompliancyStatus> getProductMiscellaneousCompliancyStatus(final long pContractID, final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * @param pContractProductID : referenced contract product
	 * @return contract id of the contract product
	 * @throws ServerArchipelException in case of error
	 */
	public long getContractIDForContractProduct(final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * 
	 * Works in both directions: contractpricelist <> contractproducts
	 * 
	 * @param pContractID
	 * @param pTransferContractProductID
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<DTOProductCompliancyStatus> getAllContractProductsForCompliancyStatus(final long pContractID, final long pTransferContractProductID) throws ServerArchipelException;
	
	/**
	 * @param pContractID : Contract foreing key
	 * @return Value for the corresponding contract
	 * @throws ServerArchipelException in case of error
	 */
	public int getContractCategory(final long pContractID) throws ServerArchipelException;
	
	/**
	 * @param pContractPorductID : Contract product foreign key
	 * @return Populated list with recovered records or throws exception in case of error
	 * @throws ServerArchipelException in case of error
	 */
	public List<DTOCustomerContractCompliancy> getCustomersUsingContractProduct(final long pContractPorductID) throws ServerArchipelException;

	/**
	 * @param pContractID
	 * @param pContractProductID
	 * @return List with the Budget Protection component compliancy status for the selected contract products
	 * @throws ServerArchipelException
	 */
	public List<DTOProductCompliancyStatus> getProductBgProtectionComponentCompliancyStatus(final long pContractID, final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * @param pContractID
	 * @param pContractProductID
	 * @return List with the Image Care compliancy status for the selected contract products
	 * @throws ServerArchipelException
	 */
	public List<DTOProductCompliancyStatus> getProductImageCareCompliancyStatus(final long pContractID, final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * Either pUniformID or pTowelID selects the product. The result is the id of the contract
	 * product.
	 */
	public long getContractProductForPLPC(final long pPriceListPerCustomerID, final long pContractID, final long pUniformID, final long pTowelID) throws ServerArchipelException;
	
	/**
	 * Find the master contract price list for the cotnract product related with that PLPC
	 * by to price type, e.g: wash, rent, reeplacement or special.
	 * 
	 * 0-> Wash
	 * 1-> Rent
	 * 2-> Replacement
	 * 3-> Sales
	 * 4-> Security Bond
	 * 
	 * @param pContractProduct : Contract Product
	 * @param pDate
	 * @param pPriceType : Price Type (0,1,2,3 or 4)
	 * @return
	 * @throws ServerArchipelException
	 */
	public ContractPriceList getContractPriceListForContractAndPriceType (final ContractProduct pContractProduct, final Date pDate, final long pPriceType) throws ServerArchipelException;
	
	/**
	 * Find the General Sales Price List for the concrete contract product price list 
	 * @param pContractProduct
	 * @param pDate
	 * @return
	 * @throws ServerArchipelException
	 */
	public GeneralSalesPrice getGeneralSalesPriceForContractProduct (final ContractProduct pContractProduct,final Date pDate) throws ServerArchipelException;
	
	/**
	 * select all active customer from PLPC for the contractproduct to disable the contractproduct add button
	 * @param pPLPC -> Identify the activate PLPC
	 */
	public void updateRelease( final long pPLPC) throws ServerArchipelException;
	
	/**
	 * This method loads all PLPCs linked to the contract product and if one of that customers is not define with the product
	 * the method return true and set the product as released
	 * @param contractProduct
	 * @return -> True: if product release option has changed
	 * @throws ServerArchipelException
	 */
	public boolean isProductNotDefinedForAllCustomers (final ContractProduct contractProduct) throws ServerArchipelException;
	
	/**
	 * Gets the active contract products for the given plpc
	 * @param pPlpcID
	 */
	public ContractProduct getActiveContractForPLPC(long pPlpcID) throws ServerArchipelException;
	
/**
	 * This method loads all Articles linked to the contract product and if one of that customers is not define with the product
	 * the method return true and set the product as released
	 * @param pContractProductID
	 * @throws ServerArchipelException
	 */
	public boolean isReleased (final long pContractProductID) throws ServerArchipelException;
	
	/**
	 * Select all active customer from PLPC for the contractproduct to set a different end date for the contractproduct record 
	 * @param pPlpcID -> Identify the activate PLPC
	 */
	public void updateEndDate(final long pPlpcID) throws ServerArchipelException;

    /**
     * Has the same parameters as getContractProductForPLPC, but the match is also restricted by
     * contract.
     */
    public long getContractProductForContractAndPLPC(final long pPriceListPerCustomerID, final long pContractID, final long pUniformID, final long pTowelID) throws ServerArchipelException;
    
    /**
     * Returns true when nothing references the contract product, so callers can check this before
     * they remove it.
     */
    public boolean isContractProductNotUsed (final ContractProduct pContractProduct) throws ServerArchipelException;
    
    
	/**
	 * When pUseCurrentDate is true, the current date is used rather than pToday.
	 */
	public void updateContractProductsEndDates(final ContractDTO pParent, final long pToday, final boolean pUseCurrentDate) throws ServerArchipelException;

	/**
	 * The contract products which is populate with neverending enddate are updated when the contract is reactivate and the date is connected with the new end date of the contract
	 * @param pParent
	 * @param pContractEndDate
	 * @throws ServerArchipelException
	 */
	public void updateContractProductsForReactivatedContract(final Contract pParent, final long pContractEndDate) throws ServerArchipelException;
	
	/**
	 * Returns one delivery compliancy status row per matching product.
	 */
	public List<DTODeliveryCompliancyStatus> getProductDeliveryFrequencyCompliancyStatus(final long pContractID, final long pContractProductID) throws ServerArchipelException;
	/**
	 * Returns the product id behind a contract product id.
	 */
	public long getProductIDForContractProduct(final long pContractProductID) throws ServerArchipelException ;
}
