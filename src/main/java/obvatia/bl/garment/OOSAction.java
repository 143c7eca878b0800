package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A OOSAction as the persistence delegates read and store it.
 */
public class OOSAction extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public OOSAction() {
		super();
	}

	public OOSAction(long id) {
		super(id);
	}
}
