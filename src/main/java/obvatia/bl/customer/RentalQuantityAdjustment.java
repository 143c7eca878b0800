package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A rental quantity adjustment.
 */
public class RentalQuantityAdjustment extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';

	public RentalQuantityAdjustment() {
		super();
	}

	public RentalQuantityAdjustment(long id) {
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
}
