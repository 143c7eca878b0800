package obvatia.exceptions;

/**
 * Division by zero in the database (ORA-01476).
 */
public class ZeroDivideException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * The flag tells outer handlers whether the database log already holds it.
	 */
	public ZeroDivideException(String message, String originalMessage, boolean messageLoggedToDb) {
		super(message, originalMessage, messageLoggedToDb);
	}
}
