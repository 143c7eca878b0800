package obvatia.exceptions;

/**
 * A parent key was not found or a child record exists (ORA-02291, ORA-02292).
 */
public class IntegrityConstraintException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public IntegrityConstraintException(String message, String originalMessage, boolean messageLoggedToDb) {
		// ORA-02291 and ORA-02292 share this type; the original message tells them apart.
		super(message, originalMessage, messageLoggedToDb);
	}
}
