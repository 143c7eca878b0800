package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A AlternativeSizeDefinition as the persistence delegates read and store it.
 */
public class AlternativeSizeDefinition extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag;

	public AlternativeSizeDefinition() {
		super();
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
