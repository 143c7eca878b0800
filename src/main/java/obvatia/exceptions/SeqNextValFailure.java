package obvatia.exceptions;

/**
 * A sequence reached its maximum value (ORA-08004).
 */
public class SeqNextValFailure extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Set the flag when the database log already holds this error.
	 */
	public SeqNextValFailure(String message, String originalMessage, boolean messageLoggedToDb) {
		super(message, originalMessage, messageLoggedToDb);
	}
}
