package obvatia.exceptions;

/**
 * Error of the mobile-device web services; the message is the error code (for example ERR_LOGIN_002).
 */
public class WebServicesException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * The error code is the whole message; there is no original message.
	 */
	public WebServicesException(String message) {
		super(message);
	}
}
