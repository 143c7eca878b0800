package obvatia.bl.pwb;

import obvatia.exceptions.ServerArchipelException;

/**
 * A residential (PWB) scan that can not be processed, with the message that tells the user why.
 */
public class PWBException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message reaches the user, so it states why the scan can not be processed.
	 */
	public PWBException(String message) {
		super(message);
	}
}
