/*
 * Carries a closed-connection database error with its SQL error code, both messages, and whether
 * it was already logged to the database.
 */
package obvatia.exceptions;

/**
 * The database connection was closed (SQL error 17008).
 */
public class DbConnectionClose extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	private final int sqlErrorCode;

	public DbConnectionClose(int sqlErrorCode, String message, String originalMessage, boolean messageLoggedToDb) {
		super(message, originalMessage, messageLoggedToDb);
		this.sqlErrorCode = sqlErrorCode;
	}
}
