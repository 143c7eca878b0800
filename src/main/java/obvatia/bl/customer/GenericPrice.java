package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.IPOPrice;

import java.sql.Date;

/**
 * A price from a start date on: the base of the prices of the general price lists and of the
 * customers' product lists. A general price list's price carries its list; where several prices
 * apply, the one of the highest priority is taken. It is stored as a line of its owner (database
 * flag).
 */
public class GenericPrice extends PersistentObject implements IPOChild, IPOPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Held as given, with no rounding and no sign check.
	 */
	private double price;
	private Date startDate;
	/**
	 * Null until set; a general price list's price carries its list here.
	 */
	private GeneralPriceList generalPriceList;
	/**
	 * Compared with other prices' priorities where several apply, the highest being taken; it
	 * starts at 0.
	 */
	private int priority;
	/**
	 * 'X' on every new price, as on the other line objects of this package.
	 */
	private char dbFlag = 'X';

	public GenericPrice() {
		super();
	}

	public GenericPrice(long id) {
		super(id);
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public GeneralPriceList getGeneralPriceList() {
		return generalPriceList;
	}

	public void setGeneralPriceList(GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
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
