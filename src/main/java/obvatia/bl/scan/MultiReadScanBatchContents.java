/*
 * Records one ID code read by a multi-read scanner as a persistent row that points back to its
 * batch and notes the customer and distribution point it was read for.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;

/**
 * An ID code read in a multi-read scan batch (a row of MULTIREADSCANBATCHCONTENTS): the customer
 * and distribution point that it was read for, and its sub-batch.
 */
public class MultiReadScanBatchContents extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Reference to the owning batch; several contents rows can share one batch.
	 */
	private MultiReadScanBatch multiReadScanBatch;
	/**
	 * The sub-batch number splits a batch's reads into groups; nothing here limits its range.
	 */
	private int subBatchNumber;
	/**
	 * The ID code is kept as text, not as a reference to a unique item.
	 */
	private String IDCode;
	private Customer customer;
	private DistributionPoint distributionPoint;

	public MultiReadScanBatchContents() {
		super();
	}

	public MultiReadScanBatchContents(long id) {
		super(id);
	}

	public MultiReadScanBatch getMultiReadScanBatch() {
		return multiReadScanBatch;
	}

	public void setMultiReadScanBatch(MultiReadScanBatch multiReadScanBatch) {
		this.multiReadScanBatch = multiReadScanBatch;
	}

	public int getSubBatchNumber() {
		return subBatchNumber;
	}

	public void setSubBatchNumber(int subBatchNumber) {
		this.subBatchNumber = subBatchNumber;
	}

	public String getIDCode() {
		return IDCode;
	}

	public void setIDCode(String IDCode) {
		this.IDCode = IDCode;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

}
