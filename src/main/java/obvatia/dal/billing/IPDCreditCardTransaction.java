/*
 * Declares the data access for credit card transactions, giving CardConnect transaction
 * information per plant, either single or grouped, or for one transaction by ID.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.CreditCardTransaction;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.ws.cardconnect.clientrestws.dto.CreditCardTransactionsInfo;

import java.util.List;

/**
 * The persistence of credit card transactions.
 */
public interface IPDCreditCardTransaction extends IPersistenceDelegate<CreditCardTransaction> {

	List<CreditCardTransactionsInfo> getCollectionForTakeElectronicPaymentCardConnect(long plantID) throws ServerArchipelException;

	/**
	 * Grouped variant of the per-plant list above.
	 */
	List<CreditCardTransactionsInfo> getGroupedCollectionForTakeElectronicPaymentCardConnect(long plantID) throws ServerArchipelException;

	CreditCardTransactionsInfo getCreditCardTransactionsInfo(long creditCardTransactionID) throws ServerArchipelException;
}
