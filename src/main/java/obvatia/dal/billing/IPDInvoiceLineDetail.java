/*
 * Extends the generic InvoiceLineDetail delegate with one parameterless query used when invoice
 * lines are created.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLineDetail;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of invoice line details (PDInvoiceLineDetail).
 */
public interface IPDInvoiceLineDetail extends IPersistenceDelegate<InvoiceLineDetail> {

	/**
	 * Returns an untyped ArrayList, so callers cast its elements.
	 */
	ArrayList getInvLineDetailForCreateInvLine() throws ServerArchipelException;
}
