package obvatia.exceptions;

/**
 * Thrown inside a NESTED transaction to roll it back to its savepoint, while the outer
 * transaction goes on; optionally written to the log.
 */
public class NestedTransactionProcessException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * When false the rollback is silent; the outer transaction goes on either way.
	 */
	private final boolean addToLog;

	public NestedTransactionProcessException(String message, boolean addToLog) {
		super(message);
		this.addToLog = addToLog;
	}

	public boolean isAddToLog() {
		return addToLog;
	}
}
