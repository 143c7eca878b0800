package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A container that the Packing Assistant scans onto a packing note (its primary ID and the note's number), and the
 * error code of the answer.
 */
public class PAContainerTrackingDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All three are Strings that stay null until set. The packing note number travels here as
	 * text, unlike the long note numbers elsewhere.
	 */
	private String containerPrimaryID;
	private String packingNote;
	private String errorCode;

	public String getContainerPrimaryID() {
		return containerPrimaryID;
	}

	public void setContainerPrimaryID(String containerPrimaryID) {
		this.containerPrimaryID = containerPrimaryID;
	}

	public String getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(String packingNote) {
		this.packingNote = packingNote;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
