/*
 * Carries the data for creating a cleanroom batch: the customer link and reason code, the batch's
 * customer, ID and number, and its status. It also records who created the batch, on which
 * workstation and when. Every value is written through its own setter, and nothing is validated.
 * Unset numbers stay 0, and unset texts and timestamps stay null.
 */
package obvatia.dto.enhancedcleanroom;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A DTOCreateCleanroomBatch as the persistence delegates read and store it.
 */
public class DTOCreateCleanroomBatch implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;

	/**
	 * The customer link and reason code are stored as IDs, and the reason code's text lives
	 * separately in reasonCodeDescription; setting one does not update the other.
	 */
	private long customerLinkID;
	private long reasonCodeID;
	private long cleanroomBatchCustomerID;
	private long cleanroomBatchID;
	private long cleanroomBatchNumber;
	/**
	 * Both creationDate and cleanroomBatchTimestamp are java.sql.Timestamp values carrying date
	 * and time, and they are independent fields: setting one leaves the other unchanged.
	 */
	private Timestamp creationDate;
	private String customerName;
	private long customerNumber;
	private String reasonCodeDescription;
	private String systemUserName;
	private Timestamp cleanroomBatchTimestamp;
	private String workstationDescription;
	private String creationUserFullname;
	/**
	 * An int code with no range check, 0 until setBatchStatus is called.
	 */
	private int batchStatus;

	public long getCustomerLinkID() {
		return customerLinkID;
	}

	public void setCustomerLinkID(long customerLinkID) {
		this.customerLinkID = customerLinkID;
	}

	public long getReasonCodeID() {
		return reasonCodeID;
	}

	public void setReasonCodeID(long reasonCodeID) {
		this.reasonCodeID = reasonCodeID;
	}

	public long getCleanroomBatchCustomerID() {
		return cleanroomBatchCustomerID;
	}

	public void setCleanroomBatchCustomerID(long cleanroomBatchCustomerID) {
		this.cleanroomBatchCustomerID = cleanroomBatchCustomerID;
	}

	public long getCleanroomBatchID() {
		return cleanroomBatchID;
	}

	public void setCleanroomBatchID(long cleanroomBatchID) {
		this.cleanroomBatchID = cleanroomBatchID;
	}

	public long getCleanroomBatchNumber() {
		return cleanroomBatchNumber;
	}

	public void setCleanroomBatchNumber(long cleanroomBatchNumber) {
		this.cleanroomBatchNumber = cleanroomBatchNumber;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getReasonCodeDescription() {
		return reasonCodeDescription;
	}

	public void setReasonCodeDescription(String reasonCodeDescription) {
		this.reasonCodeDescription = reasonCodeDescription;
	}

	public String getSystemUserName() {
		return systemUserName;
	}

	public void setSystemUserName(String systemUserName) {
		this.systemUserName = systemUserName;
	}

	public Timestamp getCleanroomBatchTimestamp() {
		return cleanroomBatchTimestamp;
	}

	public void setCleanroomBatchTimestamp(Timestamp cleanroomBatchTimestamp) {
		this.cleanroomBatchTimestamp = cleanroomBatchTimestamp;
	}

	public String getWorkstationDescription() {
		return workstationDescription;
	}

	public void setWorkstationDescription(String workstationDescription) {
		this.workstationDescription = workstationDescription;
	}

	public String getCreationUserFullname() {
		return creationUserFullname;
	}

	public void setCreationUserFullname(String creationUserFullname) {
		this.creationUserFullname = creationUserFullname;
	}

	public int getBatchStatus() {
		return batchStatus;
	}

	public void setBatchStatus(int batchStatus) {
		this.batchStatus = batchStatus;
	}

	/** The ID of the cleanroom batch that the DTO stands for. */
	public void setID(long id) {
		this.id = id;
	}
}
