package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A non business day: a date on which a customer, one of its departments, a plant or a stock room is closed (close
 * status 1 or 2) or open after all (3), with the days the work moves by and the date it moves to. The stock room's
 * days come and go as a list (dbFlag 'I' new, 'U' changed, 'D' removed).
 */
public class NonBusinessDay extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Status 1 or 2 means closed and 3 open after all; the initial 0 is none of these.
	 */
	private int closeStatus;
	private int moveDays;
	private Date movedDate;
	private Date nonBusinessDate;
	/**
	 * An ID, not a reference; it is 0 until set.
	 */
	private long stockRoomID;
	/**
	 * 'X' on a new day; in the stock room's list 'I' is new, 'U' changed and 'D' removed.
	 */
	private char dbFlag = 'X';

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

	public Date getNonBusinessDate() {
		return nonBusinessDate;
	}

	public void setNonBusinessDate(Date nonBusinessDate) {
		this.nonBusinessDate = nonBusinessDate;
	}

	public long getStockRoomID() {
		return stockRoomID;
	}

	public void setStockRoomID(long stockRoomID) {
		this.stockRoomID = stockRoomID;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
