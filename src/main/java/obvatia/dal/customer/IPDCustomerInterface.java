/*
 * Persistence contract for CustomerInterface records. It mixes generic PersistentObject
 * operations, a load by record number and a store on a unique index, with customer-specific
 * updates and exports that take plant, customer, chain and status inputs.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInterface;
import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CustomerInterface.
 */
public interface IPDCustomerInterface extends IPersistenceDelegate<CustomerInterface> {
	/**
	 * This takes the base PersistentObject type, so any persistent object compiles here, and like
	 * the next two methods it declares plain Exception instead of ServerArchipelException.
	 */
	void loadInfoOnRecNum(PersistentObject po) throws Exception;

	void storeOnUniqueIndex(PersistentObject newObj) throws Exception;

	int updateBillCust(long custNr, long debtorNr) throws Exception;

	void AddChainAndNationalAccount(CustomerInterface custInterface) throws ServerArchipelException;

	void changeChainAndNationalAccount(CustomerInterface custInterface, Plant plant, Customer cust) throws ServerArchipelException;

	void exportCustomerInterface(Plant plant, Customer cust, CustomerInterface custInterface, String status) throws ServerArchipelException;

	void updatePlantForCustomer(String plantCode, long custNo) throws ServerArchipelException;

	void updateStatusForCRMI(long crmi_ID, String plantNumber, long recnum, int status) throws ServerArchipelException;
}
