package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A packing note that the Packing Assistant completes, the printer of its delivery note and whether it is the second
 * call, and the error code of the answer.
 */
public class PAProcessPNDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long packingNoteID;
	/**
	 * The printer stays null until set.
	 */
	private PAPrinterDTO paPrinterDTO;
	/**
	 * Defaults to false, so a request that never sets it counts as the first call.
	 */
	private boolean calledSecondTime;
	private String errorCode;

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public PAPrinterDTO getPaPrinterDTO() {
		return paPrinterDTO;
	}

	public void setPaPrinterDTO(PAPrinterDTO paPrinterDTO) {
		this.paPrinterDTO = paPrinterDTO;
	}

	public boolean isCalledSecondTime() {
		return calledSecondTime;
	}

	public void setCalledSecondTime(boolean calledSecondTime) {
		this.calledSecondTime = calledSecondTime;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
