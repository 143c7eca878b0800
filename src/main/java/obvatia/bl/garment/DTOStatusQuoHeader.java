/*
 * Holds the year, week and date of one status quo under an id fixed at construction. Year and week
 * are plain ints with no range check and read 0 until set, and the date is returned as the same
 * reference that was stored.
 */
package obvatia.bl.garment;

import java.io.Serializable;
import java.sql.Date;

/**
 * A DTOStatusQuoHeader as the persistence delegates read and store it.
 */
public class DTOStatusQuoHeader implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long id;
	private int year;
	private int week;
	private Date statusQuoDate;

	public DTOStatusQuoHeader(long id) {
		this.id = id;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public void setStatusQuoDate(Date statusQuoDate) {
		this.statusQuoDate = statusQuoDate;
	}

	public long getId() {
		return id;
	}

	public int getYear() {
		return year;
	}

	public int getWeek() {
		return week;
	}

	public Date getStatusQuoDate() {
		return statusQuoDate;
	}
}
