package obvatia.exceptions;

/**
 * The versions of the server, database and resources do not match.
 */
public class InvalidVersionException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public InvalidVersionException(String message) {
		// Thrown with a message only; no original database message is kept.
		super(message);
	}
}
