package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A day of the week on which an active stock location is used (a line of the location).
 */
public class ActiveStockLocationDay extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * A new or loaded day line starts with flag 'X' until setDbFlag gives it another.
	 */
	private char dbFlag = 'X';

	public ActiveStockLocationDay() {
		super();
	}

	public ActiveStockLocationDay(long id) {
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
