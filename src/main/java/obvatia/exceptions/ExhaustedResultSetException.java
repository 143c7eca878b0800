package obvatia.exceptions;

/**
 * A query returned no row where one was expected (exhausted result set).
 */
public class ExhaustedResultSetException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public ExhaustedResultSetException(String message) {
		// For checks in code; the other constructor wraps a database error with its original
		// message.
		super(message);
	}

	public ExhaustedResultSetException(String message, String originalMessage, boolean messageLoggedToDb) {
		super(message, originalMessage, messageLoggedToDb);
	}
}
