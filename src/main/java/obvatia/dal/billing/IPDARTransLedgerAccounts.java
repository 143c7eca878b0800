package obvatia.dal.billing;

import obvatia.bl.billing.ARTransLedgerAccounts;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of the bookings of AR transactions on ledger accounts.
 */
public interface IPDARTransLedgerAccounts extends IPersistenceDelegate<ARTransLedgerAccounts> {

	/** The bookings of the transaction. */
	List<ARTransLedgerAccounts> loadAll(long arTransactionID) throws ServerArchipelException;

	/** The bookings of the transaction for the Aspect4 export: one a ledger account, business unit and turnover group. */
	List<ARTransLedgerAccounts> loadAllForExportAspect4(long arTransactionID) throws ServerArchipelException;

	/** The bookings of a consolidated invoice: those of its child transactions, one a ledger account, business unit and turnover group. */
	List<ARTransLedgerAccounts> loadAllForConsolidatedInvoice(long arTransactionID) throws ServerArchipelException;
}
