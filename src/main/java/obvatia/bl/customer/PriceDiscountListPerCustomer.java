package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A price or discount list that applies to a customer from a start date on, with its priority: the
 * base of PriceListPerCustomer and DiscountListPerCustomer. It is stored as a line of the customer
 * (database flag).
 */
public class PriceDiscountListPerCustomer extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * 'X' on a new line, whichever constructor is used.
	 */
	private char dbFlag = 'X';
	/**
	 * The owning customer; null until set.
	 */
	private Customer customer;
	private Date dateActive;
	/**
	 * Both dates start null; nothing here checks that dateInactive follows dateActive.
	 */
	private Date dateInactive;
	/**
	 * Shorts, so values above 32767 do not fit; both start at 0.
	 */
	private short priceType;
	private short priority;

	public PriceDiscountListPerCustomer() {
		super();
	}

	public PriceDiscountListPerCustomer(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}


	public short getPriceType() {
		return priceType;
	}

	public void setPriceType(short priceType) {
		this.priceType = priceType;
	}

	public short getPriority() {
		return priority;
	}

	public void setPriority(short priority) {
		this.priority = priority;
	}
}
