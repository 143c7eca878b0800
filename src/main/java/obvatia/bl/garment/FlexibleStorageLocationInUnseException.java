package obvatia.bl.garment;

import obvatia.exceptions.ServerArchipelException;

/**
 * The flexible storage location still holds a flexible storage, so it can't be taken.
 */
public class FlexibleStorageLocationInUnseException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message goes unchanged to ServerArchipelException and is the only state this exception
	 * carries.
	 */
	public FlexibleStorageLocationInUnseException(String message) {
		super(message);
	}
}
