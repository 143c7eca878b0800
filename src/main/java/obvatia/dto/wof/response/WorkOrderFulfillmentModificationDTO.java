package obvatia.dto.wof.response;

import java.io.Serializable;

/**
 * A modification that the work order fulfillment confirmed on an item: the modification's ID and
 * its sequence number.
 */
public class WorkOrderFulfillmentModificationDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long modificationID;
	/**
	 * Defaults to 0 when not set, so an unset sequence cannot be told from sequence 0.
	 */
	private int sequenceNumber;

	public long getModificationID() {
		return modificationID;
	}

	public void setModificationID(long modificationID) {
		this.modificationID = modificationID;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

}
