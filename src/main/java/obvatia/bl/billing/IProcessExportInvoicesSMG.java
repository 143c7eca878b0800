package obvatia.bl.billing;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.exceptions.ServerArchipelException;

/**
 * The process that exports a plant's invoices into a folder for external printing (ProcessExportInvoicesSMG).
 */
public interface IProcessExportInvoicesSMG {

	/** Exports the settled invoices of the plant of the process, with their appendixes and an index file. */
	void exportInvoices(PlantProcess plantProcess) throws ServerArchipelException;
}
