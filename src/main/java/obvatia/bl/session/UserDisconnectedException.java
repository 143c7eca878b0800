package obvatia.bl.session;

/**
 * Thrown when a session that has logged out, or that the server no longer knows, is used.
 */
public class UserDisconnectedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so any method using a session can throw it without declaring it.
	 */
	public UserDisconnectedException() {
		super("The user is disconnected");
	}

	public UserDisconnectedException(String message) {
		super(message);
	}
}
