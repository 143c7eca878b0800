package obvatia.dal.billing.bm6;

import obvatia.bl.billing.bm6.ContractProductBM6;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the billing method 6 settings of contract products (PDContractProductBM6).
 */
public interface IPDContractProductBM6 extends IPersistenceDelegate<ContractProductBM6> {

	/**
	 * Updates the settings when a row exists for their ID, else inserts them.
	 */
	void createOrStoreContractProductBM6(ContractProductBM6 contractProductBM6) throws ServerArchipelException;
}
