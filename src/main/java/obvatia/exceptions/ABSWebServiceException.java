package obvatia.exceptions;

/**
 * Error of the ABS web services. The message is the error code (for example "ABS002"), that
 * ErrorMessages translates; the additional message tells the detail (a field, a value).
 */
public class ABSWebServiceException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	private final String aditionalErrorMessage;

	public ABSWebServiceException(String errorCode) {
		this(errorCode, null, "");
	}

	public ABSWebServiceException(String errorCode, String aditionalErrorMessage) {
		this(errorCode, null, aditionalErrorMessage);
	}

	/**
	 * @param fieldName
	 *            - the request field that the error is about, kept as the original message.
	 */
	public ABSWebServiceException(String errorCode, String fieldName, String aditionalErrorMessage) {
		// The field name is passed on as the original message, not as part of the detail.
		super(errorCode, fieldName);
		// A null detail becomes an empty string, so the getter never returns null.
		this.aditionalErrorMessage = aditionalErrorMessage == null ? "" : aditionalErrorMessage;
	}

	public String getAditionalErrorMessage() {
		return aditionalErrorMessage;
	}
}
