package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A discount from a start date on: the base of the discount lines of the general discount lists and
 * of the customers. It is stored as a line of its list (database flag).
 */
public class GenericDiscount extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Every new discount starts with flag 'X', whichever constructor is used; setDbFlag takes any
	 * char unchecked.
	 */
	private char dbFlag = 'X';
	/**
	 * Held as given: neither sign nor range is checked here.
	 */
	private double discount;
	private Date startDate;
	/**
	 * The owning list stays null until set, since no constructor takes it.
	 */
	private GeneralDiscountList generalDiscountList;

	public GenericDiscount() {
		super();
	}

	public GenericDiscount(long id) {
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

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public GeneralDiscountList getGeneralDiscountList() {
		return generalDiscountList;
	}

	public void setGeneralDiscountList(GeneralDiscountList generalDiscountList) {
		this.generalDiscountList = generalDiscountList;
	}
}
