/*
 * Links a reason code to a transaction type with a sequence number, as three primitive values that
 * all read 0 until set.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The transaction type reason data that a delegate or service hands on.
 */
public class TransactionTypeReasonDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long reasonCode_id;
	/**
	 * A short, so a sequence number above 32767 cannot be held; a narrowing cast from a wider
	 * value would wrap instead of failing.
	 */
	private short sequenceNumber;
	private long transactionType_ID;

	public long getReasonCode_id() {
		return reasonCode_id;
	}

	public void setReasonCode_id(long reasonCode_id) {
		this.reasonCode_id = reasonCode_id;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public long getTransactionType_ID() {
		return transactionType_ID;
	}

	public void setTransactionType_ID(long transactionType_ID) {
		this.transactionType_ID = transactionType_ID;
	}
}
