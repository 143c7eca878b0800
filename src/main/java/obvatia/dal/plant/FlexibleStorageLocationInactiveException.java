package obvatia.dal.plant;

import obvatia.exceptions.ServerArchipelException;

/**
 * The flexible storage location is no longer active.
 */
public class FlexibleStorageLocationInactiveException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message, with no cause attached.
	 */
	public FlexibleStorageLocationInactiveException(String message) {
		super(message);
	}
}
