package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A delivery scheme that an active stock location serves (a line of the location).
 */
public class ActiveStockLocationDelScheme extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Every delivery scheme line starts with flag 'X' until a caller changes it via setDbFlag.
	 */
	private char dbFlag = 'X';

	public ActiveStockLocationDelScheme() {
		super();
	}

	public ActiveStockLocationDelScheme(long id) {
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
