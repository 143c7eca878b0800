package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A packing note line whose unique items the Packing Assistant marks as fully short, and the error code of the answer.
 */
public class PAFullyShortUniqueItemDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A long that defaults to 0, so 0 is what a request without a line ID looks like. Read
	 * errorCode before trusting the ID.
	 */
	private long packingNoteLineID;
	private String errorCode;

	public long getPackingNoteLineID() {
		return packingNoteLineID;
	}

	public void setPackingNoteLineID(long packingNoteLineID) {
		this.packingNoteLineID = packingNoteLineID;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
