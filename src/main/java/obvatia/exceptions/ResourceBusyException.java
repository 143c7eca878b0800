package obvatia.exceptions;

/**
 * A row is locked by another session and NOWAIT was asked (ORA-00054).
 */
public class ResourceBusyException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * The flag tells outer handlers whether the database log already holds this error.
	 */
	public ResourceBusyException(String message, String originalMessage, boolean messageLoggedToDb) {
		super(message, originalMessage, messageLoggedToDb);
	}
}
