package obvatia.bl;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.RemitBatch;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;
import java.util.List;

/**
 * A payment provider that processes the credit card transactions of a scheduled plant process.
 */
public interface ProcessCreditCardTransactionsInterface {

	/**
	 * Processes the credit card transactions of the scheduled plant process with the provider.
	 * Failures are thrown as ServerArchipelException.
	 */
	void processCreditCardTransactions(PlantProcess plantProcess) throws ServerArchipelException;

	/**
	 * Takes the payments of the credit card transactions of the remit batches (their IDs per batch) that a user
	 * settles for the business unit; returns the status of the settlement.
	 */
	int settleTransactions(CallbackObject pl, HashMap<RemitBatch, List<Long>> cctsPerRB, long buID, PlantProcess pp,
			ScheduledProcessLogFile logProcessing) throws ServerArchipelException;
}
