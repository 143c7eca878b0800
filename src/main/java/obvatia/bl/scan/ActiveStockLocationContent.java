package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A product and customer stored at an active stock location (a line of the location).
 */
public class ActiveStockLocationContent extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Each content line starts with flag 'X'; setDbFlag is the only place that changes it.
	 */
	private char dbFlag = 'X';

	public ActiveStockLocationContent() {
		super();
	}

	public ActiveStockLocationContent(long id) {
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
