package obvatia.exceptions;

/**
 * A text could not be converted to a number in the database (ORA-01722).
 */
public class InvalidNumberException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public InvalidNumberException(String message, String originalMessage, boolean messageLoggedToDb) {
		// The original message keeps the database text of ORA-01722.
		super(message, originalMessage, messageLoggedToDb);
	}
}
