package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.util.ABSDateUtils;

import java.sql.Date;

/**
 * A ExpirationCode as the persistence delegates read and store it.
 */
public class ExpirationCode extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Two separate periods: getExpirationDate uses only daysSterile and getStockExpirationDate
	 * only daysStock; both are 0 until set.
	 */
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

	/** The expiry of a sterile pack: the given date plus the code's sterile days. */
	public Date getExpirationDate(Date fromDate) {
		return ABSDateUtils.getDatePlusDays(fromDate, daysSterile);
	}

	/** The stock expiry of a sterile pack: the given date plus the code's stock days. */
	public Date getStockExpirationDate(Date fromDate) {
		return ABSDateUtils.getDatePlusDays(fromDate, daysStock);
	}
}
