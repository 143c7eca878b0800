package obvatia.exceptions;

/**
 * The stock room is locked by another process.
 */
public class StockRoomLockedException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Message only: no original message, not marked as logged.
	 */
	public StockRoomLockedException(String message) {
		super(message);
	}
}
