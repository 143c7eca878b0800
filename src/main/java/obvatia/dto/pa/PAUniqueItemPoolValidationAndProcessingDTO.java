package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A unique pool item (or bundle) that the Packing Assistant scans into a packing note, and the
 * answer: the error code ("OK" or ERR_...), the customer the item belongs to when it is not the
 * note's, the question to ask the user (1 to 3, answered on the second call), the packing note line
 * and its delivered quantity.
 */
public class PAUniqueItemPoolValidationAndProcessingDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Packing note that the item is scanned into.
	 */
	private long pnID;
	private String uniqueItemIdCode;
	private long packingNoteLineID;
	/**
	 * True on the second call, which carries the user's answer to validateQuestion. A new instance
	 * holds false.
	 */
	private boolean calledSecondTime;
	/**
	 * Only 1 to 3 name a question. A new instance holds 0 until the answer sets it.
	 */
	private int validateQuestion;
	/**
	 * "OK" or an ERR_ code. It stays null on a new instance until the answer fills it.
	 */
	private String errorCode;
	/**
	 * Set to the customer the item belongs to when that is not the packing note's customer.
	 */
	private long wrongCustomer;
	/**
	 * Delivered quantity of the packing note line in packingNoteLineID.
	 */
	private int deliveredQty;

	public long getPnID() {
		return pnID;
	}

	public void setPnID(long pnID) {
		this.pnID = pnID;
	}

	public String getUniqueItemIdCode() {
		return uniqueItemIdCode;
	}

	public void setUniqueItemIdCode(String uniqueItemIdCode) {
		this.uniqueItemIdCode = uniqueItemIdCode;
	}

	public long getPackingNoteLineID() {
		return packingNoteLineID;
	}

	public void setPackingNoteLineID(long packingNoteLineID) {
		this.packingNoteLineID = packingNoteLineID;
	}

	public boolean isCalledSecondTime() {
		return calledSecondTime;
	}

	public void setCalledSecondTime(boolean calledSecondTime) {
		this.calledSecondTime = calledSecondTime;
	}

	public int getValidateQuestion() {
		return validateQuestion;
	}

	public void setValidateQuestion(int validateQuestion) {
		this.validateQuestion = validateQuestion;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public long getWrongCustomer() {
		return wrongCustomer;
	}

	public void setWrongCustomer(long wrongCustomer) {
		this.wrongCustomer = wrongCustomer;
	}

	public int getDeliveredQty() {
		return deliveredQty;
	}

	public void setDeliveredQty(int deliveredQty) {
		this.deliveredQty = deliveredQty;
	}
}
