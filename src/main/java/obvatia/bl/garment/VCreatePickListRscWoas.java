package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A VCreatePickListRscWoas as the persistence delegates read and store it.
 */
public class VCreatePickListRscWoas extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean codeUniquely;

	public VCreatePickListRscWoas() {
		super();
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}
}
