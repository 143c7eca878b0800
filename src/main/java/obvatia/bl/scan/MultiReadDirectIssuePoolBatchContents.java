package obvatia.bl.scan;

import java.io.Serializable;

/**
 * An ID code read in a multi-read batch to issue pool items directly, with whether it was
 * validated and the message when it was not.
 */
public class MultiReadDirectIssuePoolBatchContents implements Serializable {
	private static final long serialVersionUID = 1L;

	private String IDCode;
	/**
	 * False by default, so a new entry counts as not validated until this is set.
	 */
	private boolean validatedOK;
	/**
	 * Read only when validatedOK is false; setting validatedOK does not clear it.
	 */
	private String errorMessage;

	public String getIDCode() {
		return IDCode;
	}

	public void setIDCode(String IDCode) {
		this.IDCode = IDCode;
	}

	public boolean isValidatedOK() {
		return validatedOK;
	}

	public void setValidatedOK(boolean validatedOK) {
		this.validatedOK = validatedOK;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
