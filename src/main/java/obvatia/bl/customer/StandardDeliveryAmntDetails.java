/*
 * Persistent record holding one day's quantity for a standard delivery line. The two-argument
 * constructor fills only the day and the quantity; the instructions, the item number and the
 * owning line are set afterwards through setters. The link to the line is a plain reference, and
 * nothing here adds this detail to the line's list of details or checks that the two agree.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A standard delivery amnt details (STANDARDDELIVERYAMNTDETAILS table).
 */
public class StandardDeliveryAmntDetails extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long dayID;
	private String instructions;
	private int itemNumber;
	private int quantity;
	/**
	 * Back-reference to the owning line; it stays null until a setter fills it, because no
	 * constructor sets it.
	 */
	private StandardDeliveryLine standardDeliveryLine;

	public StandardDeliveryAmntDetails() {
		super();
	}

	public StandardDeliveryAmntDetails(long id) {
		super(id);
	}

	/**
	 * A new detail of the quantity for a day (DAY_ID is the day number).
	 */
	public StandardDeliveryAmntDetails(long dayID, int quantity) {
		super();
		this.dayID = dayID;
		this.quantity = quantity;
	}

	public long getDayID() {
		return dayID;
	}

	public void setDayID(long dayID) {
		this.dayID = dayID;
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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public StandardDeliveryLine getStandardDeliveryLine() {
		return standardDeliveryLine;
	}

	public void setStandardDeliveryLine(StandardDeliveryLine standardDeliveryLine) {
		this.standardDeliveryLine = standardDeliveryLine;
	}
}
