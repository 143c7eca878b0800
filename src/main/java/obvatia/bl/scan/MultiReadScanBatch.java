package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Timestamp;

/**
 * A batch of items read at once by a multi-read (UHF) scanner (a row of MULTIREADSCANBATCH), in a
 * business unit at a workstation; the database processes its contents per transaction.
 */
public class MultiReadScanBatch extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private Workstation workstation;
	/**
	 * Names the transaction the batch contents are processed for; the codes are not defined here.
	 */
	private int transactionType;
	/**
	 * Stays null until set; as a Timestamp it keeps the time as well as the day.
	 */
	private Timestamp processedTimestamp;

	public MultiReadScanBatch() {
		super();
	}

	public MultiReadScanBatch(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public Timestamp getProcessedTimestamp() {
		return processedTimestamp;
	}

	public void setProcessedTimestamp(Timestamp processedTimestamp) {
		this.processedTimestamp = processedTimestamp;
	}
}
