package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of invoice line types, and the turnover group under which the lines of a type
 * are booked.
 */
public interface IPDInvoiceLineType extends IPersistenceDelegate<InvoiceLineType> {

	/**
	 * Keyed by the invoice line type's ID, giving the group that its lines are booked under.
	 */
	TurnoverGroup getTurnoverGroupOfInvoiceLineType(long invoiceLineTypeID) throws ServerArchipelException;
}
