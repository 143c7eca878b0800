package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * An active stock location adjacent to the location (a line of the location).
 */
public class ActiveStockLocationAdjacnt extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Every line starts with flag 'X' until a caller sets another value through setDbFlag.
	 */
	private char dbFlag = 'X';

	public ActiveStockLocationAdjacnt() {
		super();
	}

	public ActiveStockLocationAdjacnt(long id) {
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
