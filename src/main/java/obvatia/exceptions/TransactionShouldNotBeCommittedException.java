package obvatia.exceptions;

/**
 * Thrown out of a transactional method to have its transaction rolled back instead of committed,
 * after the error was already answered (for example in a web-service response).
 */
public class TransactionShouldNotBeCommittedException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Default text for when the error was already answered and only the rollback is needed.
	 */
	public TransactionShouldNotBeCommittedException() {
		super("Transaction should not be committed.");
	}

	public TransactionShouldNotBeCommittedException(String message) {
		super(message);
	}
}
