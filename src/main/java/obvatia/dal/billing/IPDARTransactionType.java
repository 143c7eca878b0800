package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of accounts receivable transaction types.
 */
public interface IPDARTransactionType extends IPersistenceDelegate<ARTransactionType> {

	/**
	 * The type for the debit/credit marker and the type number.
	 */
	ARTransactionType getARTransactionType(String debitCredit, int typeNumber) throws ServerArchipelException;

	/** The first type of the usage; a null debitCredit or a negative typeNumber doesn't narrow it. */
	ARTransactionType getARTransactionTypeForUsage(int usage, String debitCredit, int typeNumber) throws ServerArchipelException;
}
