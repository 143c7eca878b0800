package obvatia.exceptions;

/**
 * The packing note line is already assembled.
 */
public class PackingNoteLineAssembledException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public PackingNoteLineAssembledException(String message) {
		// The message is passed on as given, with no original message.
		super(message);
	}
}
