package obvatia.exceptions;

/**
 * A unique key or primary key was violated (ORA-00001).
 */
public class UniqueConstrainedException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * The flag tells outer handlers whether to skip logging it again.
	 */
	public UniqueConstrainedException(String message, String originalMessage, boolean messageLoggedToDb) {
		super(message, originalMessage, messageLoggedToDb);
	}
}
