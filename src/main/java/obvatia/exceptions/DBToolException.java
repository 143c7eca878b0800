package obvatia.exceptions;

/**
 * A database script run by the DB tool failed; the error code is that of the run (999 for a
 * failure after the execution).
 */
public class DBToolException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * 999 marks a failure after the execution.
	 */
	private final int errorCode;

	public DBToolException(String message, String originalMessage) {
		// Without a code, the run is reported as error 1.
		this(message, originalMessage, 1);
	}

	public DBToolException(String message, String originalMessage, int errorCode) {
		super(message, originalMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
