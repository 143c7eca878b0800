package obvatia.bl.scan;

import obvatia.exceptions.ServerArchipelException;

/**
 * A scan that can not be processed, with the message that tells the user why.
 */
public class ScanException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is shown to the user as it stands, so it must say in the user's words why the
	 * scan was refused.
	 */
	public ScanException(String message) {
		super(message);
	}
}
