package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.sql.Time;

/**
 * The opening hours of a delivery point on one day of the week. It is stored as a line of the
 * delivery point (database flag).
 */
public class DeliveryPointOpeningHour extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Day equality is by day number, so days loaded under other IDs but with the same number count
	 * as the same day.
	 */
	private Day day;
	/**
	 * Start and end are set separately, and the class does not compare them.
	 */
	private Time startTime;
	private Time endTime;
	/**
	 * Starts at 'X', as every line class here does.
	 */
	private char dbFlag = 'X';

	public DeliveryPointOpeningHour() {
		super();
	}

	public DeliveryPointOpeningHour(long id) {
		super(id);
	}

	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}

	public Time getStartTime() {
		return startTime;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	public Time getEndTime() {
		return endTime;
	}

	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
