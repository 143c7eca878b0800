package obvatia.dal.billing;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * The invoice line types that the plant has defined.
 */
public interface IPDPlantInvoiceLineType extends IPersistenceDelegateBasic {

	/**
	 * Whether the plant has defined the invoice line type, given as an int.
	 */
	boolean isInvoiceLineTypeDefinedPerPlant(int invoiceLineType) throws ServerArchipelException;
}
