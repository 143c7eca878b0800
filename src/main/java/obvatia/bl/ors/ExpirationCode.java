package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A ExpirationCode as the persistence delegates read and store it.
 */
public class ExpirationCode extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int daysSterile;
	private int daysStock;

	public ExpirationCode() {
		super();
	}

	public ExpirationCode(long id) {
		super(id);
	}

	public int getDaysSterile() {
		return daysSterile;
	}

	public void setDaysSterile(int daysSterile) {
		this.daysSterile = daysSterile;
	}

	public int getDaysStock() {
		return daysStock;
	}

	public void setDaysStock(int daysStock) {
		this.daysStock = daysStock;
	}
}
