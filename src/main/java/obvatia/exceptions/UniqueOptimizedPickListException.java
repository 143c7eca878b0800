package obvatia.exceptions;

/**
 * A unique optimized pick list could not be generated from the pool.
 */
public class UniqueOptimizedPickListException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Message only: no original message, not marked as logged.
	 */
	public UniqueOptimizedPickListException(String message) {
		super(message);
	}
}
