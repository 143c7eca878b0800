/*
 * Carries one scan of a residential item as a mutable bean of plain getters and setters. The
 * transaction type, stay, delivery note and flag are stored as display text, with only the
 * transaction type also kept as an ID.
 */
package obvatia.dto.pwb;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A scan of a residential item as its scan history shows it (PDResidentialItemScan.getScansForUniqueItem): when, the
 * transaction type, the stay, the client delivery note number (null without one) and the flag ("Multiple" for several).
 */
public class DTOResidentialItemScan implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private Timestamp scanTimestamp;
	/**
	 * The ID and its text are set separately, so nothing here keeps them describing the same
	 * transaction type.
	 */
	private long transactionTypeId;
	private String transactionType;
	private String stayDescription;
	private String deliveryNoteNumber;
	private String flagDescription;

	public DTOResidentialItemScan() {
	}

	/**
	 * Sets only the id; every other field stays null or 0 until its setter is called.
	 */
	public DTOResidentialItemScan(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Timestamp getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(Timestamp scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}

	public long getTransactionTypeId() {
		return transactionTypeId;
	}

	public void setTransactionTypeId(long transactionTypeId) {
		this.transactionTypeId = transactionTypeId;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getStayDescription() {
		return stayDescription;
	}

	public void setStayDescription(String stayDescription) {
		this.stayDescription = stayDescription;
	}

	public String getDeliveryNoteNumber() {
		return deliveryNoteNumber;
	}

	public void setDeliveryNoteNumber(String deliveryNoteNumber) {
		this.deliveryNoteNumber = deliveryNoteNumber;
	}

	public String getFlagDescription() {
		return flagDescription;
	}

	public void setFlagDescription(String flagDescription) {
		this.flagDescription = flagDescription;
	}
}
