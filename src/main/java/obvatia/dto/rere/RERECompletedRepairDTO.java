/*
 * Carries one completed repair as a mutable bean: its ID, date, description, quantity, minutes and
 * an optional unit price, with no logic of its own.
 */
package obvatia.dto.rere;

import java.io.Serializable;

/**
 * A completed repair of a residential item, as the repair (RERE) client lists it (PDResidentialRepair.getAllCompletedRepairs).
 */
public class RERECompletedRepairDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * The date travels as a String, so its format is whatever the filler writes, and nothing here
	 * parses or checks it.
	 */
	private String date;
	private String repairDescription;
	private int quantity;
	private int minutes;
	/**
	 * Boxed so it can be null, which tells no specific price apart from a price of 0.
	 */
	private Double specificUnitPrice;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRepairDescription() {
		return repairDescription;
	}

	public void setRepairDescription(String repairDescription) {
		this.repairDescription = repairDescription;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public Double getSpecificUnitPrice() {
		return specificUnitPrice;
	}

	public void setSpecificUnitPrice(Double specificUnitPrice) {
		this.specificUnitPrice = specificUnitPrice;
	}
}
