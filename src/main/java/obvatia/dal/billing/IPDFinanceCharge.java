package obvatia.dal.billing;

import obvatia.bl.billing.FinanceCharge;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The persistence of finance charges.
 */
public interface IPDFinanceCharge extends IPersistenceDelegate<FinanceCharge> {

	/** The latest cut off date of the customer's finance charges, null when it has none. */
	Date getMaxCutOffDateForCustomer(long customerID) throws ServerArchipelException;

	/**
	 * The finance charges not yet processed by a statement: the customer's own, and without a statement per
	 * customer also those of the customers that it is the debtor of.
	 */
	ArrayList getOutstandingFinanceChargesForCustomer(long customerID, boolean statementPerCustomer) throws ServerArchipelException;
}
