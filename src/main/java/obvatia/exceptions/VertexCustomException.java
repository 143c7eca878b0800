package obvatia.exceptions;

/**
 * Error returned by the tax web service: root cause and exception type.
 */
public class VertexCustomException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Never marked as logged, so an outer handler still logs it.
	 */
	public VertexCustomException(String message, String originalMessage) {
		super(message, originalMessage);
	}
}
