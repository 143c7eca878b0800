package obvatia.bl.garment;

import obvatia.bl.applicationaccess.IScheduledProcessLogFile;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;

/**
 * The three steps of an initial upload to a customer's garment dispensers that each interface does its own
 * way; GDUploader runs the ones that the upload request selects.
 */
public interface IGDUploader {

	/**
	 * Uploads the fixed information (products, sizes, functions, ...) of the customer, for the interfaces whose
	 * dispensers take it; the others (LCT, Unimat) get their products and sizes with the garments.
	 */
	default void exportFixedInfo(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws Exception {
		// the interface has no fixed information of its own to upload
	}

	/** Uploads the wearers of the customer. */
	void exportWearers(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws Exception;

	/** Uploads the garments of the customer. */
	void exportGarments(Customer customer, IScheduledProcessLogFile log, PlantProcess plantProcess) throws Exception;
}
