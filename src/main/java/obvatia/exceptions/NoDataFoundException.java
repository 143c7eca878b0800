package obvatia.exceptions;

/**
 * No data found (ORA-01403), or a looked-up record that does not exist.
 */
public class NoDataFoundException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public NoDataFoundException(String message, String originalMessage) {
		// Covers both ORA-01403 and missing looked-up records; the original message tells which.
		super(message, originalMessage);
	}

	public NoDataFoundException(String message, String originalMessage, boolean messageLoggedToDb) {
		super(message, originalMessage, messageLoggedToDb);
	}
}
