/*
 * Declares the persistence contract for GeneralPriceList objects on top of IPersistenceDelegate,
 * covering combo and grid lookups, contract price lists, ratification lists, code checks and price
 * imports. Most lookups take a SelectionCriteria or explicit long ids. Failures surface as
 * ServerArchipelException, except in the external price methods, which throw SQLException.
 */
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

public interface IPDGeneralPriceList extends IPersistenceDelegate<GeneralPriceList> {

	/**
	 * This hook and the next take the GeneralPriceList and return void, so any effect they have
	 * comes through storage or changes to the passed object.
	 */
	public void actionsAfterCreatePO(GeneralPriceList generalPriceList) throws ServerArchipelException;

	public void actionsAfterStorePO(GeneralPriceList generalPriceList) throws ServerArchipelException;

	public List<String> getPriceIndexCodes(SelectionCriteria selCri) throws ServerArchipelException;

	/**
	 * This lookup and several others below return raw ArrayList, unlike the typed lists elsewhere
	 * in the interface, so element types are known only to callers.
	 */
	public ArrayList getCollectionForCombo_MAManagement(SelectionCriteria selectCriteria) throws ServerArchipelException;

	public ContractPriceList getContractPriceList(long contractId, long generalPriceListID) throws ServerArchipelException;

	public List<GeneralPriceList> loadBothPricelists(SelectionCriteria selCri, long customerId) throws ServerArchipelException;

	public ArrayList getAllGeneralPriceListsForContractPriceListCombo(int contractType, long customerId, long contractId) throws ServerArchipelException;

	/**
	 * The contract price list is identified by the contract, general price list and product ids
	 * together with a java.sql.Date start date, and isCustomerType selects between two kinds of
	 * owner.
	 */
	public void inactivateContractPriceList(long lngContractID, long lngGeneralPriceListID, long lngProductID, Date dFromDate, boolean isCustomerType) throws ServerArchipelException;
	
	/**
	 * The result is a String even though it is described as numeric, so callers must parse it
	 * before doing arithmetic on it.
	 */
	public String getMaxNumericCodeForType(int type) throws ServerArchipelException;

	public ArrayList getCollectionForGrid(String field, SelectionCriteria selCri) throws ServerArchipelException;

	public void fillGenericPriceForMasterAccManagement(	GeneralPriceList generalPriceList, long chainId) throws ServerArchipelException;

	/**
	 * The result is a boxed Boolean, so its type admits null as well as true and false, unlike the
	 * primitive boolean checks around it.
	 */
	public Boolean existsCodeAndPriceTypeCombination(String code, int priceType) throws ServerArchipelException;

	public boolean isLineLinkedToGeneralPriceList(long lineID, long genPriceListID) throws ServerArchipelException;

	public ArrayList notAllowedPriceListsDefined(SelectionCriteria selCri)	throws ServerArchipelException;

	/**
	 * Overload of the method above with an extra forChange flag. The interface does not say which
	 * value the one-argument form corresponds to.
	 */
	public ArrayList notAllowedPriceListsDefined(SelectionCriteria selCri, boolean forChange) throws ServerArchipelException;

	public void updatePerChain(long chainId, String code, Date expFrom) throws ServerArchipelException;

	public boolean arePricesDefinedForPriceList(long lngPriceId, int priceType) throws ServerArchipelException;
	
	public long getDefaultGeneralPriceList() throws ServerArchipelException;

	public boolean hasGeneralPriceListWithVolumePricing(long priceListID, long productID, long lineID) throws ServerArchipelException;

	public List<DTOPriceRatification> getGeneralPricesForRatificationDialog(int priceType, long productID, long chainID) throws ServerArchipelException;

	public void confirmRatification(List<DTOPriceRatification> dtoPriceRatificationList) throws ServerArchipelException;

	public void deleteForRatification(List<DTOPriceRatification> dtoPriceRatificationList) throws ServerArchipelException;

 	/**
 	 * Unlike the other combo lookups, this one is typed as ArrayList<GeneralPriceList>, and it
 	 * takes the customer id together with an int customer type.
 	 */
 	public ArrayList<GeneralPriceList> getAllGeneralPriceListForCombo(long customerID, int customerType) throws ServerArchipelException;

	/**
	 * This method and the next two have no public modifier. Interface methods are implicitly
	 * public, so their visibility matches the rest. They throw SQLException rather than
	 * ServerArchipelException, so callers deal with JDBC failures directly.
	 */
	void externalUpdatePrices(long priceListID, long productID) throws SQLException;
	
	/**
	 * Wider overload that narrows the update by department, vehicle, route, device and customer
	 * ids as well as price list and product.
	 */
	void externalUpdatePrices(long priceListID, long productID,long departmentID,long vehicleID,long routeID, long devicehID,long customerID) throws SQLException;

	void importExternalPrices(long priceListID) throws SQLException;

	public void activateGPL(long priceListID) throws ServerArchipelException;

	/**
	 * Exposes the underlying PersistenceDelegateHelper, so callers can work with it directly
	 * instead of going through this interface.
	 */
	public PersistenceDelegateHelper getPersistenceDelegate();

	public boolean hasDefaultPriceForSelectedCurrency(int actualCurrencyID, long priceListID, long productID	) throws ServerArchipelException;

	
}
