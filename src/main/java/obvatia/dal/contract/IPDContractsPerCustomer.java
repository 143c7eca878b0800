/*
 * Declares child persistence for a customer's ContractsPerCustomer lines, with date-bounded
 * lookups of an active contract (by debtor at a statement date, or the youngest active one up to a
 * maximum date) and an anniversary price check from a start date.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for ContractsPerCustomer.
 */
public interface IPDContractsPerCustomer extends IPDPOChild<ContractsPerCustomer> {
	ContractsPerCustomer getActiveContract(long debtorID, Date statementDate) throws ServerArchipelException;

	ContractsPerCustomer getYoungestAndActiveContract(long custID, Date maxDate) throws ServerArchipelException;

	boolean hasAniversaryPrice(long customerID, Date startDate) throws ServerArchipelException;

	/** The customer's contracts; with justActiveContracts those not inactive before today only. */
	List<ContractsPerCustomer> loadAll(long parentID, boolean justActiveContracts) throws ServerArchipelException;
}
