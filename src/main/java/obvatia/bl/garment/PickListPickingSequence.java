package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The order in which a pick list line origin is picked from a location of its line (PICKLISTPICKINGSEQUENCE): the
 * quantity to pick there for the origin and what of it is picked.
 */
public class PickListPickingSequence extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * By the class comment, the location belongs to the origin's line, but nothing here checks
	 * that.
	 */
	private PickListLineOrigin pickListLineOrigin;
	private PickListLineLocation pickListLineLocation;
	/**
	 * Quantities are per origin and location. For example, an origin of 5 picked as 3 from one
	 * location and 2 from another gives two rows.
	 */
	private int qtyToPick;
	private int qtyPicked;

	public PickListPickingSequence() {
		super();
	}

	public PickListPickingSequence(long id) {
		super(id);
	}

	public PickListLineOrigin getPickListLineOrigin() {
		return pickListLineOrigin;
	}

	public void setPickListLineOrigin(PickListLineOrigin pickListLineOrigin) {
		this.pickListLineOrigin = pickListLineOrigin;
	}

	public PickListLineLocation getPickListLineLocation() {
		return pickListLineLocation;
	}

	public void setPickListLineLocation(PickListLineLocation pickListLineLocation) {
		this.pickListLineLocation = pickListLineLocation;
	}

	public int getQtyToPick() {
		return qtyToPick;
	}

	public void setQtyToPick(int qtyToPick) {
		this.qtyToPick = qtyToPick;
	}

	public int getQtyPicked() {
		return qtyPicked;
	}

	public void setQtyPicked(int qtyPicked) {
		this.qtyPicked = qtyPicked;
	}
}
