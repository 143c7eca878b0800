package obvatia.bl.webservice.errors;

import obvatia.exceptions.ServerArchipelException;

/**
 * The first error that a web service request runs into: its code and the field or text that goes
 * with it.
 */
public class ErrorMessageDTO {
	private String code;
	private String additionalMessage;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Sets the code and its additional text; with stopProcessing the request's processing is
	 * broken off by a ServerArchipelException that carries the code's message, which the caller's
	 * handler catches to roll back and answer with this code.
	 */
	public void setCode(String code, String additionalMessage, boolean stopProcessing) throws ServerArchipelException {
		// Both fields are stored before any throw, so a handler that catches the exception can
		// still read the code from this object.
		this.code = code;
		this.additionalMessage = additionalMessage;
		if (stopProcessing) {
			// A null additional message leaves just the code's text; otherwise it follows after
			// one space.
			throw new ServerArchipelException(ErrorMessages.getInstance().getMessage(code)
					+ (additionalMessage != null ? " " + additionalMessage : ""));
		}
	}

	public String getAdditionalMessage() {
		return additionalMessage;
	}

	public void setAdditionalMessage(String additionalMessage) {
		this.additionalMessage = additionalMessage;
	}
}
