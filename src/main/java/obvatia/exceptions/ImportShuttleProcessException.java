package obvatia.exceptions;

/**
 * Error while importing the files of a shuttle process.
 */
public class ImportShuttleProcessException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public ImportShuttleProcessException(String message) {
		// The message is passed on as given, with no original message.
		super(message);
	}
}
