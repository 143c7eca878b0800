/*
 * Ties one uniquely identified item to a cleanroom batch and to a customer of that batch, with the
 * workstation where it was scanned, its weight, the customer container and the scan records for
 * entering and leaving. Sterilization is tracked per item by a run reference and a required date,
 * both null until set. The class only stores values; it checks neither that the customer belongs
 * to the same batch nor any order between the in and out scans.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.UniqueItem;
import java.sql.Date;

/**
 * A CleanroomBatchContent as the persistence delegates read and store it.
 */
public class CleanroomBatchContent extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CleanroomBatch cleanroomBatch;
	private UniqueItem uniqueItem;
	private Workstation scanningWorkstation;
	/**
	 * 0.0 until set; no unit or range is enforced here.
	 */
	private double productWeight;
	/**
	 * Held next to cleanroomBatch, while CleanroomBatchCustomer has its own cleanroomBatch;
	 * nothing here keeps the two equal.
	 */
	private CleanroomBatchCustomer cleanroomBatchCustomer;
	private String customerContainer;
	private Scan inscanRecord;
	private Scan outscanRecord;
	private SterilizationRun sterilizationRun;
	/**
	 * A java.sql.Date, so date only with no time of day; set independently of the customer's own
	 * required date.
	 */
	private java.sql.Date requiredSterilizationDate;

	public CleanroomBatchContent() {
		super();
	}

	public CleanroomBatchContent(long id) {
		super(id);
	}

	public CleanroomBatch getCleanroomBatch() {
		return cleanroomBatch;
	}

	public void setCleanroomBatch(CleanroomBatch cleanroomBatch) {
		this.cleanroomBatch = cleanroomBatch;
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public Workstation getScanningWorkstation() {
		return scanningWorkstation;
	}

	public void setScanningWorkstation(Workstation scanningWorkstation) {
		this.scanningWorkstation = scanningWorkstation;
	}

	public double getProductWeight() {
		return productWeight;
	}

	public void setProductWeight(double productWeight) {
		this.productWeight = productWeight;
	}

	public CleanroomBatchCustomer getCleanroomBatchCustomer() {
		return cleanroomBatchCustomer;
	}

	public void setCleanroomBatchCustomer(CleanroomBatchCustomer cleanroomBatchCustomer) {
		this.cleanroomBatchCustomer = cleanroomBatchCustomer;
	}

	public String getCustomerContainer() {
		return customerContainer;
	}

	public void setCustomerContainer(String customerContainer) {
		this.customerContainer = customerContainer;
	}

	public Scan getInscanRecord() {
		return inscanRecord;
	}

	public void setInscanRecord(Scan inscanRecord) {
		this.inscanRecord = inscanRecord;
	}

	public Scan getOutscanRecord() {
		return outscanRecord;
	}

	public void setOutscanRecord(Scan outscanRecord) {
		this.outscanRecord = outscanRecord;
	}

	public SterilizationRun getSterilizationRun() {
		return sterilizationRun;
	}

	public void setSterilizationRun(SterilizationRun sterilizationRun) {
		this.sterilizationRun = sterilizationRun;
	}

	public java.sql.Date getRequiredSterilizationDate() {
		return requiredSterilizationDate;
	}

	public void setRequiredSterilizationDate(java.sql.Date requiredSterilizationDate) {
		this.requiredSterilizationDate = requiredSterilizationDate;
	}
}
