package obvatia.rest.exceptions.gateway;

import java.util.Arrays;

/**
 * A REST request of the gateway that cannot be served: the error code (RSCnnn) that tells why, the
 * HTTP status to answer with, and the values that the error's message takes.
 */
public class RestWebServicesException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final int httpStatus;
	private final String[] messageArguments;

	public RestWebServicesException(String errorCode, int httpStatus, String[] messageArguments) {
		// messageArguments must not be null; pass an empty array for none. "RSC001" with {"42"}
		// gives the message "RSC001 [42]".
		super(messageArguments.length == 0 ? errorCode : errorCode + " " + Arrays.toString(messageArguments));
		this.errorCode = errorCode;
		this.httpStatus = httpStatus;
		// The array is kept and returned as passed, not copied.
		this.messageArguments = messageArguments;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public String[] getMessageArguments() {
		return messageArguments;
	}
}
