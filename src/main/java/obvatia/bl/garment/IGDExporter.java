package obvatia.bl.garment;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The steps of a garment dispenser export that each interface (LCT, Unimat, Kannegiesser, ABS standard)
 * does its own way; GDExporter runs them for the customers of a plant process.
 */
public interface IGDExporter {

	/** Exports the transactions of one customer. */
	void exportCustomer(Customer customer, PlantProcess plantprocess, ScheduledProcessLogFile log) throws Exception;

	/** The name of the interface type, for the log. */
	String getMsgForInterfaceType(int type);

	/**
	 * Runs once after all customers are exported: an interface that writes a file of all customers together,
	 * or judges the run as a whole, does it here; one that writes each customer's file in exportCustomer has
	 * nothing left to do.
	 */
	default void actionAfterExportCustomers(PlantProcess plantprocess, ScheduledProcessLogFile log) throws ServerArchipelException {
		// each customer's file was written by exportCustomer
	}
}
