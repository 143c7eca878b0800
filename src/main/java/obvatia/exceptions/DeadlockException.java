package obvatia.exceptions;

/**
 * The database detected a deadlock while waiting for a resource (ORA-00060).
 */
public class DeadlockException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public DeadlockException(String message, String originalMessage, boolean messageLoggedToDb) {
		// The flag says whether the message is already logged to the database.
		super(message, originalMessage, messageLoggedToDb);
	}
}
