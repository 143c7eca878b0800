package obvatia.dal.customer;

import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegateHelper;
import obvatia.dto.customer.DTOPriceRatification;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A PDPersitor (Persistence Delegate Persistor) is used to perform the persistence
 * mechanism for a specific PO class. Contrary to the Template Method, the PD is excluisively
 * used for persisting the POs.<BR>
 * Each PD must first construct an extend of the persistor it uses. Next to this the Darwino or
 * the Oracle PDPersitor can be used. If necessary one can also define a "stub persistor" here.
 * A PDPersitor's default for traversing the PO structure is "one level down" useing the toOne
 * and the toMany relations.<BR>
 * A PDPersitor can be classified as an "anemic class", in the sense that it should have no other
 * relation with the PO then the toOne an the toMany relations.<BR>
 * The PD contains a list of abstract SQL statements. As the JDBCPersistor uses a mapping from
 * logical column name to both a batch index (for batch processing) and a batch index, a consistency
 * must be assured between the SQL statement and the mappings. This consistency is achieved by
 * the Statement constructor. The constructor must take the PD as argument, as a call will be made
 * to the PD.
 * A PD adheres to the Controller pattern: its methods will not be allowed to touch the PO attributes,
 * only to navigate thru the PO structure.<BR>
 * The method do not work on the POs, instead the do for the HelpVOs, to avoid side effects in the POs.
 * 
 */
public interface IPDGeneralPriceList extends IPersistenceDelegate<GeneralPriceList> {
	
	/**
	 * Hook run after a GeneralPriceList has been created.
	 */
	public void actionsAfterCreatePO ( GeneralPriceList obj )
	throws ServerArchipelException;

	/**
	 * Hook run after a GeneralPriceList has been stored.
	 */
	public void actionsAfterStorePO ( GeneralPriceList obj )
	throws ServerArchipelException;
	
	/**
	 * Returns the price index codes matching the criteria as plain strings.
	 */
	public List<String> getPriceIndexCodes (SelectionCriteria criteria)
	throws ServerArchipelException;

	/**
	 * Raw ArrayList result; callers must know its element type themselves.
	 */
	public ArrayList getCollectionForCombo_MAManagement ( SelectionCriteria criteria )
	throws ServerArchipelException;
	
	/** Retrieves the contract price list based on the price list id and the contract id. If the price list is linked 
	 * to volume prices then also the volume prices are loaded. */
	public Map<Long, ContractPriceList> getContractPriceList( List<Long> generalPriceListIDList, long contractID ) 
	throws ServerArchipelException;
	
	/**
	 * Loads general and contract price lists together, limited to one master account managing id.
	 */
	public List<GeneralPriceList> loadBothPricelists( SelectionCriteria criteria, long masterAccountManagingId )
	throws ServerArchipelException;

	/** Status filter will be overwritten! Get all the contract price lists with the same price type as the general price list. 
	 * Select only active general price list that are not yet linked to the contract. */
	public ArrayList getAllGeneralPriceListsForContractPriceListCombo(int priceType, long contractID, long contractCurrencyID) 
	throws ServerArchipelException;
	
	/**
	 * allowUpdatesOnNonDraftRevision lets the inactivation also change a revision that is not a
	 * draft.
	 */
	public void inactivateContractPriceList( long contractId, long codeCustomer, long generalPriceListId, Date date, boolean allowUpdatesOnNonDraftRevision ) 
	throws ServerArchipelException;

	/**
	 * Returns the highest numeric code for a price type as a String, not a number.
	 */
	public String getMaxNumericCodeForType ( int priceType )
	throws ServerArchipelException;

	/**
	 * The quantity filter is passed as a String.
	 */
	public ArrayList getCollectionForGrid( String quantity, SelectionCriteria criteria) 
	throws ServerArchipelException;
	
	/**
	 * Fills the generic price fields of the given price list for the customer's master account
	 * management.
	 */
	public void fillGenericPriceForMasterAccManagement(GeneralPriceList gpl, long customerId) 
	throws ServerArchipelException;
	
	/**
	 * Returns a boxed Boolean, unlike the other checks here, which return primitive booleans.
	 */
	public Boolean existsCodeAndPriceTypeCombination(String priceListCode, int priceType) 
	throws ServerArchipelException;
	
	/**
	 * True when the line is linked to a general price list for the customer.
	 */
	public boolean isLineLinkedToGeneralPriceList(long lineId, long customerId) 
	throws ServerArchipelException;
	
	/**
	 * Overload without daoOnly; the other form takes that flag as an extra argument.
	 */
	public ArrayList notAllowedPriceListsDefined(SelectionCriteria criteria) 
	throws ServerArchipelException;
	
	public ArrayList notAllowedPriceListsDefined(SelectionCriteria criteria, boolean daoOnly) 
	throws ServerArchipelException;
	
	/**
	 * Updates the prices along a chain node; the price is passed as a String together with a date.
	 */
	public void updatePerChain(long nodeId, String frPriceSD, Date date) 
	throws ServerArchipelException;
	
	/**
	 * Checks whether any price is defined for the price list and price type.
	 */
	public boolean arePricesDefinedForPriceList(long priceListId,int priceType) throws ServerArchipelException;

	/**
	 * Returns the id of the default general price list.
	 */
	public long getDefaultGeneralPriceList() 
	throws ServerArchipelException;
	
	/**
	 * Checks whether the general price list uses volume pricing for the purchase method and master
	 * account managing id.
	 */
	public boolean hasGeneralPriceListWithVolumePricing(long generalPriceListId, long purchaseMethodId,long masterAccountManagingId) 
	throws ServerArchipelException;
	
	/**
	 * articleFilterSingleArticle narrows the ratification rows to one article.
	 */
	public List<DTOPriceRatification> getGeneralPricesForRatificationDialog(int priceTypeId, long generalOrContractPriceListId, long articleFilterSingleArticle) throws ServerArchipelException;

	/**
	 * Confirms the given ratification prices; deleteForRatification below removes them instead.
	 */
	public void confirmRatification(List<DTOPriceRatification> ratificationPrices) throws ServerArchipelException;
	
	/**
	 * Removes the given ratification prices.
	 */
	public void deleteForRatification(List<DTOPriceRatification> ratificationPrices) 
	throws ServerArchipelException;
	
	/**
	 * typeOfOrder is given as an int next to the purchase method id.
	 */
	public ArrayList<GeneralPriceList> getAllGeneralPriceListForCombo(long purchaseMethodId,int typeOfOrder) throws ServerArchipelException;
		
	/**
	 * Throws SQLException directly instead of ServerArchipelException, like the other external
	 * import calls here.
	 */
	public void externalUpdatePrices(long generalPriceListId, long priceConditionCode) 
	throws SQLException;
	
	/**
	 * Longer overload that passes all price condition codes and the quantity range bounds.
	 */
	public void externalUpdatePrices(long generalPriceListId, long priceConditionCode, long priceConditionConditionContractCode, 
			long priceConditionLevelQuantityFromValue, long priceConditionUpToValue, long priceConditionGroupCode, long priceConditionPriceListCode) 
	throws SQLException;
	
	/**
	 * Imports external prices for one purchase method; also throws SQLException.
	 */
	public void importExternalPrices(long purchaseMethodId) 
	throws SQLException;

	/**
	 * Activates the general price list with the given id.
	 */
	public void activateGPL(long generalPriceListId)
	throws ServerArchipelException;

	/**
	 * @return the underlying {@link PersistenceDelegateHelper}, which is not intended to be accessed other than for BL specific operation
	 */
	public PersistenceDelegateHelper getPersistenceDelegate();
	
	/**
	 * The price list id is an int here, while most other ids in this interface are long.
	 */
	public boolean hasDefaultPriceForSelectedCurrency (int generalOrContractPriceListId, long currencyId, long customerId ) 
	throws ServerArchipelException;

	/**
	 * contractId is a boxed Long, so a caller may pass null.
	 */
	public GeneralPriceList loadDetailsWithContract(GeneralPriceList generalPriceList, Long contractId)
    throws ServerArchipelException;
}
