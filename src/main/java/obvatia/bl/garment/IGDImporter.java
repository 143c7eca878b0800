package obvatia.bl.garment;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.scan.ScanProcedures;
import obvatia.exceptions.ServerArchipelException;

/**
 * The steps of a garment dispenser import that each interface (LCT, Kannegiesser, Unimat, ABS standard, WnC)
 * does its own way; GDImporter runs them for the customers of a plant process.
 */
public interface IGDImporter {

	/** Imports the files of one dispenser of the customer, moving them into the processed folder (processPath). */
	void importInfo(ScheduledProcessLogFile log, Customer customer, String processPath, boolean isExportSecondary,
			CustomerGarmentDispenser customerGarmentDispenser, ScanProcedures scanProcedures, PlantProcess plantprocess)
			throws ServerArchipelException;

	/**
	 * Runs once after all customers are imported: an interface whose files are not kept per customer imports
	 * them here; one that imports each customer's files in importInfo has nothing left to do.
	 */
	default void importSpecificInfo(ScheduledProcessLogFile log, boolean isExportSecondary) throws ServerArchipelException {
		// each customer's files were imported by importInfo
	}
}
