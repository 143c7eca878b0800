package obvatia.dal.contract;

import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for ContractsPerCustomer.
 */
public interface IPDContractsPerCustomer extends IPDPOChild<ContractsPerCustomer> {
	ContractsPerCustomer getActiveContract(long debtorID, Date statementDate) throws ServerArchipelException;

	ContractsPerCustomer getYoungestAndActiveContract(long custID, Date maxDate) throws ServerArchipelException;

	boolean hasAniversaryPrice(long customerID, Date startDate) throws ServerArchipelException;
}
