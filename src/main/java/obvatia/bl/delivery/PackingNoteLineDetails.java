/*
 * Holds one detail row under a packing note line: an item number, a quantity and instruction text,
 * with a reference back to the line. Each setter stores its value unchecked, and nothing here ties
 * the quantity to the line's amounts.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A packing note line details (PACKINGNOTELINEDETAILS table).
 */
public class PackingNoteLineDetails extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String instructions;
	private int itemNumber;
	/**
	 * Null until set; PackingNoteLine holds no list of its details, so the link exists only on
	 * this side.
	 */
	private PackingNoteLine packingNoteLine;
	private int quantity;

	public PackingNoteLineDetails() {
		super();
	}

	public PackingNoteLineDetails(long id) {
		super(id);
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public int getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
	}

	public PackingNoteLine getPackingNoteLine() {
		return packingNoteLine;
	}

	public void setPackingNoteLine(PackingNoteLine packingNoteLine) {
		this.packingNoteLine = packingNoteLine;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
