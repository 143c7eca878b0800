package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A VCreatePickListRscWops as the persistence delegates read and store it.
 */
public class VCreatePickListRscWops extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public VCreatePickListRscWops() {
		super();
	}
}
