package obvatia.dal;

/**
 * How a transactional call joins the transactions already open on its thread (read by
 * AbsTransactionAspect).
 */
public enum AbsPropagation {
	/** Joins the open transaction; opens one when there is none. */
	REQUIRED,
	/** Always opens its own transaction. */
	REQUIRES_NEW,
	/** Runs in the open transaction, if any, and never opens or commits one. */
	SUPPORTS,
	/** Joins the open transaction behind a savepoint, so its own work can be rolled back alone. */
	NESTED
}
