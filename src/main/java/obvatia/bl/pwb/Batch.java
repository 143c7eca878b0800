/*
 * Holds one batch row: its number, an int status and origin, the color it carries, the business
 * unit and customer it belongs to, and an optional link to a bulk master batch. The class only
 * stores these references. ClientDeliveryNote points to a Batch, while a Batch keeps no list of
 * its notes.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.customer.Customer;

/**
 * A batch of residential items that are processed together (a row of BATCH). Batches added to a
 * bulk batch point to that bulk's master batch.
 */
public class Batch extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long batchNumber;
	private int status;
	private int origin;
	/**
	 * Refers to another Batch object. It is null until set, and the setter accepts any Batch
	 * without checking it.
	 */
	private Batch bulkMasterBatch;
	/**
	 * BatchColor carries its own code and sequenceNumber; this field only references it.
	 */
	private BatchColor batchColor;
	private BusinessUnit businessUnit;
	private Customer customer;

	public Batch() {
		super();
	}

	public Batch(long id) {
		super(id);
	}

	public long getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(long batchNumber) {
		this.batchNumber = batchNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public Batch getBulkMasterBatch() {
		return bulkMasterBatch;
	}

	public void setBulkMasterBatch(Batch bulkMasterBatch) {
		this.bulkMasterBatch = bulkMasterBatch;
	}

	public BatchColor getBatchColor() {
		return batchColor;
	}

	public void setBatchColor(BatchColor batchColor) {
		this.batchColor = batchColor;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
