/*
 * Declares the persistence of WebServiceTransaction records, adding removal of transaction
 * requests by date and a change of the scan ID of one transaction.
 */
package obvatia.dal.webservice;

import java.sql.Timestamp;

import obvatia.bl.webservice.WebServiceTransaction;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for WebServiceTransaction.
 */
public interface IPDWebServiceTransaction extends IPersistenceDelegate<WebServiceTransaction> {
	void removeTransactionRequest(Timestamp transactionDate, boolean isIncludedelete) throws ServerArchipelException;

	void updateScanID(long id, long newScanID) throws ServerArchipelException;
}
