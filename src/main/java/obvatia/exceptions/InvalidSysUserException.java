package obvatia.exceptions;

/**
 * The system user of a process is not valid.
 */
public class InvalidSysUserException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public InvalidSysUserException(String message) {
		// The message is passed on as given, with no database error attached.
		super(message);
	}
}
