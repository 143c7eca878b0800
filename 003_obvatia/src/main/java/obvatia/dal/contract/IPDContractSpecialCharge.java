package obvatia.dal.contract;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.contract.ContractSpecialCharge;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence delegate for the special charges of a contract.
 */
public interface IPDContractSpecialCharge extends IPersistenceDelegate<ContractSpecialCharge> {
	/**
	 * Create a list of contract special charge childs
	 * @param pParentID : Unique contract identifier
	 * @param pParentChilds : Instantiated list of special charges
	 * @return Populated List object or null (nothing found)
	 * @throws ServerArchipelException in case of error
	 */
	public List storeContractSpecialCharges(final long pParentID, final List<SpecialCharge> pParentChilds) throws ServerArchipelException;

	/**
	 * Removes the special charge children of a contract customer, limited to the position given by
	 * pPosID.
	 */
	public void removeContractSpecialChargeChilds(final long pContractCustomerID, final long pPosID) throws ServerArchipelException;

	/**
	 * Links an existing contract special charge to the contract customer given.
	 */
	public void createContractSpecialChargeCust(final ContractSpecialCharge pContractSpecialCharge, final long pContractCustomerID) throws ServerArchipelException;
	
	/**
	 * Load all records for a give contract customer
	 * @param pContractCustomerID : unique contract customer identifier
	 * @return Populated List object, null (otherwise)
	 * @throws ServerArchipelException in case of error
	 */
	public List<ContractSpecialCharge> loadAllContractSpecialChargesForCustomer(final long pContractCustomerID) throws ServerArchipelException;
	/**
	 * Converts raw recordset rows into ContractSpecialCharge objects for pContractID. Both the
	 * input and the output lists are untyped.
	 */
	public List convertToContractSpecialCharge(final List pRecordset, final long pContractID) throws ServerArchipelException;

}
