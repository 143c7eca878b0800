package obvatia.exceptions;

/**
 * The user tried to save from a dialog that he may only read.
 */
public class AccessRightsViolationException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public AccessRightsViolationException(String message) {
		// The message is passed on as given, with no error code.
		super(message);
	}
}
