package obvatia.exceptions;

/**
 * Login to the database refused: invalid user or password, insufficient privileges, or SYS not
 * connected as SYSDBA. The SQL error code tells which.
 */
public class DbLoginException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Tells which refusal it was: a bad user or password, missing privileges, or SYS without
	 * SYSDBA.
	 */
	private final int sqlErrorCode;

	public DbLoginException(int sqlErrorCode, String message, String originalMessage, boolean messageLoggedToDb) {
		super(message, originalMessage, messageLoggedToDb);
		this.sqlErrorCode = sqlErrorCode;
	}

	public int getSqlErrorCode() {
		return sqlErrorCode;
	}
}
