package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * The scan of a residential item on a line of a client delivery note.
 */
public class ClientDeliveryNoteLineScan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ClientDeliveryNoteLineScan() {
		super();
	}

	public ClientDeliveryNoteLineScan(long id) {
		super(id);
	}
}
