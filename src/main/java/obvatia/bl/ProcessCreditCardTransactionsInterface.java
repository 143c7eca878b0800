package obvatia.bl;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;

/**
 * A payment provider that processes the credit card transactions of a scheduled plant process.
 */
public interface ProcessCreditCardTransactionsInterface {

	void processCreditCardTransactions(PlantProcess plantProcess) throws ServerArchipelException;
}
