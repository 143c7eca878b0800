/*
 * Declares the persistence operations for contract customer gain/loss records: one call creates or
 * stores a record, and another copies a JDBC result set row into an existing record object.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractCustomerGainLoss;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface IPDContractCustomerGainLoss extends IPersistenceDelegate<ContractCustomerGainLoss> {
	/**
	 * 
	 * @param contractCustomerGainLoss - the gain/loss record to create or store
	 * @throws ServerArchipelException
	 */
	public void createOrStoreContractCustomerGainLoss(final ContractCustomerGainLoss contractCustomerGainLoss) throws ServerArchipelException ;
	/**
	 * Fills the caller's object in place rather than returning a new one, and declares
	 * SQLException instead of ServerArchipelException, so callers must handle the raw JDBC error
	 * themselves.
	 */
	public void readDataIntoObject(ResultSet rs, int recordsCount, ContractCustomerGainLoss o) throws SQLException ;
}
