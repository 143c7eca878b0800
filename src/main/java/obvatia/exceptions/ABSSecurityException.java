package obvatia.exceptions;

/**
 * The caller is not allowed to reach the requested data.
 */
public class ABSSecurityException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public ABSSecurityException() {
		// Fixed text with no error code, so every denial reads the same.
		super("Access denied.");
	}
}
