package obvatia.exceptions;

/**
 * The work order is being issued at another workstation.
 */
public class WorkOrderLockedAtOtherWorkstationException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Message only: no original message, not marked as logged.
	 */
	public WorkOrderLockedAtOtherWorkstationException(String message) {
		super(message);
	}
}
