package obvatia.dal.billing;

import obvatia.bl.billing.ARTransactionType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of accounts receivable transaction types.
 */
public interface IPDARTransactionType extends IPersistenceDelegate<ARTransactionType> {

	ARTransactionType getARTransactionType(String debitCredit, int typeNumber) throws ServerArchipelException;
}
