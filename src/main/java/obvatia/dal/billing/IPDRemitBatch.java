package obvatia.dal.billing;

import obvatia.bl.billing.RemitBatch;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.Date;

/**
 * The persistence of remit batches.
 */
public interface IPDRemitBatch extends IPersistenceDelegate<RemitBatch> {

	/**
	 * The open (status "RB" code "1") batch of the business unit of that date and payment type, null when there
	 * is none; a null connection is the current transaction's.
	 */
	RemitBatch loadOpenRemitBatchForBUDateAndPaymentType(Connection con, long businessUnitId, Date batchDate, int paymentType)
			throws ServerArchipelException;

	/** The latest closed batch (status "RB" code "2") of the business unit of that date, null when there is none. */
	RemitBatch getClosedRemitBatchForBUAndDate(long businessUnitId, Date batchDate) throws ServerArchipelException;

	/**
	 * Sets the batch to the closed status ("RB" code "2").
	 */
	void closeRemitBatch(long remitBatchId) throws ServerArchipelException;
}
