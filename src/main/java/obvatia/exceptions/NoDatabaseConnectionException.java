package obvatia.exceptions;

/**
 * No connection to the database could be had.
 */
public class NoDatabaseConnectionException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public NoDatabaseConnectionException(String message, String originalMessage) {
		// The original message keeps the reason the connection failed.
		super(message, originalMessage);
	}
}
