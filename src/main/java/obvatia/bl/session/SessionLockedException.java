package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

/**
 * Thrown when a locked session is asked to change its language, business unit or other locked
 * state.
 */
public class SessionLockedException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is fixed; it does not say which locked state was asked to change.
	 */
	public SessionLockedException() {
		super("The session is locked");
	}
}
