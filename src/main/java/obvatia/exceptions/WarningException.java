package obvatia.exceptions;

/**
 * A warning that stops the job: the user is told, nothing is written. The reason, where set,
 * tells which warning it was.
 */
public class WarningException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	private final int reasonForWarning;

	public WarningException(String message, String originalMessage) {
		// Reason 0 means no particular warning; use the other constructor to say which warning it
		// was.
		this(message, originalMessage, 0);
	}

	public WarningException(String message, String originalMessage, int reasonForWarning) {
		super(message, originalMessage);
		this.reasonForWarning = reasonForWarning;
	}

	public int getReasonForWarning() {
		return reasonForWarning;
	}
}
