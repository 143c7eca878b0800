package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A PickListPickingSequence as the persistence delegates read and store it.
 */
public class PickListPickingSequence extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PickListLineOrigin pickListLineOrigin;

	public PickListPickingSequence() {
		super();
	}

	public PickListLineOrigin getPickListLineOrigin() {
		return pickListLineOrigin;
	}
}
