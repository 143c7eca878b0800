package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A period in which lost pool items are charged (a row of LOSSPERIODS), up to its end date.
 */
public class LossPeriods extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A java.sql.Date; the period runs up to and including this day.
	 */
	private Date periodEndDate;

	public LossPeriods() {
		super();
	}

	public LossPeriods(long id) {
		super(id);
	}

	public Date getPeriodEndDate() {
		return periodEndDate;
	}

	/**
	 * Keeps the caller's Date object itself, not a copy.
	 */
	public void setPeriodEndDate(Date periodEndDate) {
		this.periodEndDate = periodEndDate;
	}

}
