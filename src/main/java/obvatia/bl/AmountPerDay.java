package obvatia.bl;

import obvatia.bl.customer.Day;

/**
 * The amount of a standard delivery (or norm stock) for one day of the week. It is a Day, so a
 * list of amounts finds the entry of a day with indexOf(new Day(dayNumber)).
 */
public class AmountPerDay extends Day {
	private static final long serialVersionUID = 1L;

	private int amount;

	public AmountPerDay(Day day, int amount) {
		// Only the day number is kept. AmountPerDay has no equals of its own, so the amount plays
		// no part in indexOf.
		super(day.getDayNumber());
		this.amount = amount;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
