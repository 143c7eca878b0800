package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A non business day.
 */
public class NonBusinessDay extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int closeStatus;
	private int moveDays;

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
}
