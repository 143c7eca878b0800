package obvatia.exceptions;

/**
 * A web service could not be reached.
 */
public class WebAccessibilityException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Never marked as logged, so an outer handler still logs it.
	 */
	public WebAccessibilityException(String message, String originalMessage) {
		super(message, originalMessage);
	}
}
