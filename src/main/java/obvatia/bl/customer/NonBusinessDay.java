package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A non business day.
 */
public class NonBusinessDay extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int closeStatus;
	private int moveDays;
	private Date movedDate;

	public NonBusinessDay() {
		super();
	}

	public NonBusinessDay(long id) {
		super(id);
	}

	public int getCloseStatus() {
		return closeStatus;
	}

	public void setCloseStatus(int closeStatus) {
		this.closeStatus = closeStatus;
	}

	public int getMoveDays() {
		return moveDays;
	}

	public void setMoveDays(int moveDays) {
		this.moveDays = moveDays;
	}

	public Date getMovedDate() {
		return movedDate;
	}

	public void setMovedDate(Date movedDate) {
		this.movedDate = movedDate;
	}
}
