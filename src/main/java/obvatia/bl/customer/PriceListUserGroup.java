package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A user group that may use a general price list (a line of PRICELISTUSERGROUP); the line's ID is the user group's.
 */
public class PriceListUserGroup extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Held as a bare ID rather than the GeneralPriceList itself; 0 until set.
	 */
	private long generalPriceListID;
	/**
	 * Every new line starts with flag 'X' until the owner sets another.
	 */
	private char dbFlag = 'X';

	public PriceListUserGroup() {
		super();
	}

	public PriceListUserGroup(long id) {
		super(id);
	}

	public long getGeneralPriceListID() {
		return generalPriceListID;
	}

	public void setGeneralPriceListID(long generalPriceListID) {
		this.generalPriceListID = generalPriceListID;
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
