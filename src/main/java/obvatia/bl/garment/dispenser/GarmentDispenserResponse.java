package obvatia.bl.garment.dispenser;

import java.io.Serializable;

/**
 * The answer to one transaction that a garment dispenser sent through the message broker: the transaction's ID,
 * sender and receiver (swapped against the transaction's), whether it was processed (OK, with a warning or
 * rejected) and the reason of a warning or rejection.
 */
public class GarmentDispenserResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Values for status, which is an Integer and stays null until set.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_WARNING = 1;
	public static final int STATUS_ERROR = 2;

	private long id;
	private String senderID;
	private String receiverID;
	private Integer status;
	private String remark;

	/** A copy of the response, to be queued while this one is used for the next transaction. */
	public GarmentDispenserResponse makeCopy() {
		// A field-by-field copy. The strings and the Integer are immutable, so later setter calls
		// on this response leave the copy as it was.
		GarmentDispenserResponse copy = new GarmentDispenserResponse();
		copy.id = id;
		copy.senderID = senderID;
		copy.receiverID = receiverID;
		copy.status = status;
		copy.remark = remark;
		return copy;
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public String getSenderID() {
		return senderID;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
