package obvatia.exceptions;

/**
 * A garment or item is out of service.
 */
public class OutOfServiceException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public OutOfServiceException(String message) {
		// The message is passed on as given, with no original message.
		super(message);
	}
}
