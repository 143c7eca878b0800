package obvatia.exceptions;

/**
 * Checked exception of the server: a message for the user and the original (technical) message,
 * and whether the error was already written to the database log, so that an outer handler does not
 * log it again.
 */
public class ServerArchipelException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the exception was built from a message only.
	 */
	private final String originalMessage;
	private final boolean messageLoggedToDb;

	/**
	 * No original message and not marked as logged, so an outer handler still writes it to the
	 * database log.
	 */
	public ServerArchipelException(String message) {
		this(message, null, false);
	}

	public ServerArchipelException(String message, String originalMessage) {
		this(message, originalMessage, false);
	}

	public ServerArchipelException(String message, String originalMessage, boolean messageLoggedToDb) {
		super(message);
		this.originalMessage = originalMessage;
		this.messageLoggedToDb = messageLoggedToDb;
	}

	/** The technical message of the error that this exception stands for. */
	public String getOriginalMessage() {
		return originalMessage;
	}

	/**
	 * True only when the constructor was given true; both shorter constructors leave it false.
	 */
	public boolean isMessageLoggedToDb() {
		return messageLoggedToDb;
	}
}
