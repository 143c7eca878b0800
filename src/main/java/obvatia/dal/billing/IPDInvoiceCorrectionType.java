package obvatia.dal.billing;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;

/**
 * The types of the corrections that an invoice makes to rent already invoiced (INVOICECORRECTIONTYPE).
 */
public interface IPDInvoiceCorrectionType extends IPersistenceDelegateBasic {

	/** The code of each correction type, by its ID. */
	HashMap<Long, String> allInvoiceCorrectionTypesCodePerID() throws ServerArchipelException;
}
