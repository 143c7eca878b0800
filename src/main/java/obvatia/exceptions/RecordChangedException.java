package obvatia.exceptions;

import obvatia.bl.POUpdateInfo;

/**
 * The record was changed by another user since it was read: the update info tells who changed it
 * and when.
 */
public class RecordChangedException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	private final POUpdateInfo poUpdateInfo;

	public RecordChangedException(POUpdateInfo poUpdateInfo) {
		this(poUpdateInfo, "Record changed by another user.");
	}

	public RecordChangedException(POUpdateInfo poUpdateInfo, String message) {
		// The same text serves as both user message and original message, so a handler that shows
		// either one gets it.
		super(message, message);
		this.poUpdateInfo = poUpdateInfo;
	}

	public POUpdateInfo getPOUpdateInfo() {
		return poUpdateInfo;
	}
}
