package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.scan.IPDUniqueBundle;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The scan processes that book what is scanned (bundles onto delivery notes), one instance a job
 * (Main.getBean): a scheduled process initializes it with its plant process, a user's call with none.
 */
@Service
@Scope("prototype")
public class ScanProcesses {

	private IPDUniqueBundle pdUniqueBundle;

	private IPDPackingNoteLine pdPackingNoteLine;

	// the scheduled process that runs the scans, null when a user runs them
	private PlantProcess plantProcess;

	/**
	 * Prepares the processes for a run of the plant process, or, with null, for a run by the user of
	 * the current session.
	 */
	public void initialize(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	/**
	 * Scans the bundle out onto the delivery note line: the line, whose delivered quantity the caller
	 * has already raised by the bundle's quantity, is stored, and the bundle gets its outscan date and,
	 * when it had none, the customer it is delivered to. A bundle that is scanned out already (by
	 * another user since the caller read it) is refused with a ScanException. The last parameter
	 * changes nothing.
	 */
	public void processOutScanBundleOnDeliveryNote(UniqueBundle uniqueBundle, long customerID, PackingNoteLine packingNoteLine,
			boolean flag) throws ServerArchipelException {
		// A fresh copy is read by ID because the caller's copy may predate another user's out
		// scan. The check comes before anything is stored, so a refused bundle leaves the delivery
		// note line unstored.
		UniqueBundle stored = new UniqueBundle(uniqueBundle.getID());
		pdUniqueBundle.load(stored);
		if (stored.getOutscanDate() != null) {
			throw new ScanException("The bundle is already scanned out.");
		}
		pdPackingNoteLine.store(packingNoteLine);
		// A customer the bundle already has is kept; the customerID only fills a gap.
		if (uniqueBundle.getCustomer() == null) {
			uniqueBundle.setCustomer(new Customer(customerID));
		}
		uniqueBundle.setOutscanDate(new Timestamp(System.currentTimeMillis()));
		pdUniqueBundle.store(uniqueBundle);
	}

	/**
	 * The transaction type of the scan that issues an item: 22 when the issue puts it in circulation (item status "20"),
	 * 32 when it stays assigned, as the stock transactions of the same issue are typed (IssueWorkOrdersInBatchStockProcess).
	 * The first flag and the flag of an issue without work order change nothing.
	 */
	public long getTransactionTypeID(boolean flag, boolean withoutWorkOrder, String uniqueItemStatusCode) {
		// Only status "20" gives 22; any other code, null included, gives 32, since the comparison
		// runs on the constant.
		return "20".equals(uniqueItemStatusCode) ? 22L : 32L;
	}
}
