/*
 * Passes a missing-sequence error's user message, technical message and database-log flag
 * unchanged to the base exception.
 */
package obvatia.exceptions;

/**
 * A sequence does not exist (ORA-02289).
 */
public class SequenceNotFound extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public SequenceNotFound(String message, String originalMessage, boolean messageLoggedToDb) {
		super(message, originalMessage, messageLoggedToDb);
	}
}
