package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A VCreatePickListRscPnps as the persistence delegates read and store it.
 */
public class VCreatePickListRscPnps extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean codeUniquely;

	public VCreatePickListRscPnps() {
		super();
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}
}
