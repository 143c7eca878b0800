/*
 * One schedule entry: an int action code for a Day. It holds no cart reference of its own, and the
 * action code is any int, 0 when unset.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;

/**
 * An exchange cart schedule.
 */
public class ExchangeCartSchedule extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int action;
	private Day day;

	public ExchangeCartSchedule() {
		super();
	}

	public ExchangeCartSchedule(long id) {
		super(id);
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}
}
