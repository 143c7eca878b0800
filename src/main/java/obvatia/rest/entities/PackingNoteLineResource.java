package obvatia.rest.entities;

import obvatia.bl.delivery.PackingNoteLine;

/**
 * A line of a packing note as the REST gateway refers to it: by its ID, with the amount delivered (what parking a
 * note stores of its lines).
 */
public class PackingNoteLineResource extends PersistentResource<PackingNoteLine> {
	/**
	 * An int that defaults to 0, so a resource never filled carries 0, which the mapper writes
	 * onto the line.
	 */
	private int deliveredAmount;

	public int getDeliveredAmount() {
		return deliveredAmount;
	}

	public void setDeliveredAmount(int deliveredAmount) {
		this.deliveredAmount = deliveredAmount;
	}
}
