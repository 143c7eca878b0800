package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A curtain outscan info.
 */
public class CurtainOutscanInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CurtainOutscanInfo() {
		super();
	}

	public CurtainOutscanInfo(long id) {
		super(id);
	}
}
