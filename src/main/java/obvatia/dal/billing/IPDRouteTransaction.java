package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteTransaction;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The persistence of route transactions: their approval and processing states.
 */
public interface IPDRouteTransaction extends IPersistenceDelegate<RouteTransaction> {

	void approveAllTransForRouteControl(long routeControlID) throws ServerArchipelException;

	List<RouteTransaction> getApprovedOneOffTransactions(long routeControlID) throws ServerArchipelException;

	void updateRouteTransactionStatusAsProcessed(long routeTransactionID) throws ServerArchipelException;

	/**
	 * Marks one transaction as in error and stores the message with it.
	 */
	void updateRouteTransactionStatusAsError(long routeTransactionID, String errorMessage) throws ServerArchipelException;

	/**
	 * The list form of updateRouteTransactionStatusAsProcessed.
	 */
	void updateRouteTransactionsStatusAsProcessed(List<Long> routeTransactionIDs) throws ServerArchipelException;

	/**
	 * Despite the name, the status set is the processStatus argument, with the error message, on
	 * the transactions of the invoice header.
	 */
	void updateTransWithIHToProcessed(long invoiceHeaderID, int processStatus, String errorMessage) throws ServerArchipelException;

	/**
	 * The payments that the driver applied at the invoice's stop of its route control to open AR transactions
	 * (NUMBERVALUE1 the AR transaction, DOUBLEVALUE1 the amount).
	 */
	List<RouteTransaction> getApplyPaymentTransactionsForRoute(InvoiceHeader invoice) throws ServerArchipelException;
}
