package obvatia.exceptions;

/**
 * A garment exceeded its life span.
 */
public class LifeSpanException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public LifeSpanException(String message) {
		// The message is passed on as given, with no original message.
		super(message);
	}
}
