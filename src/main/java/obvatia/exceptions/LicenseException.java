package obvatia.exceptions;

/**
 * Login refused by the licence check.
 */
public class LicenseException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		// The message is passed on as given, with no original message.
		super(message);
	}
}
