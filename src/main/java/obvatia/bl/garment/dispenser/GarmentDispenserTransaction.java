package obvatia.bl.garment.dispenser;

import java.io.Serializable;

/**
 * One transaction of the message broker exchange with a garment dispenser: which item (ID, primary ID),
 * the transaction type and number, and the sender and receiver (customer number and dispenser code) of
 * the message. The exporters collect them (GDExporter getTransactionsForMsgBroker) instead of writing
 * them into a file.
 */
public class GarmentDispenserTransaction implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private int gdTransactionType;
	private String senderID;
	private String receiverID;
	private int transactionNumber;
	private String primaryID;

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public int getGdTransactionType() {
		return gdTransactionType;
	}

	public void setGdTransactionType(int gdTransactionType) {
		this.gdTransactionType = gdTransactionType;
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

	public int getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(int transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}
}
