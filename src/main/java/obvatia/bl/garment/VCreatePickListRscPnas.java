package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A VCreatePickListRscPnas as the persistence delegates read and store it.
 */
public class VCreatePickListRscPnas extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean codeUniquely;

	public VCreatePickListRscPnas() {
		super();
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}
}
