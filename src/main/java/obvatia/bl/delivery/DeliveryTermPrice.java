package obvatia.bl.delivery;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A price line of a delivery term, stored as a line of the term (database flag).
 */
public class DeliveryTermPrice extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Every new price line starts with 'X', whichever constructor made it.
	 */
	private char dbFlag = 'X';

	public DeliveryTermPrice() {
		super();
	}

	public DeliveryTermPrice(long id) {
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
