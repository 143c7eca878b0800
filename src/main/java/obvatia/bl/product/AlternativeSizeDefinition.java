package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A AlternativeSizeDefinition as the persistence delegates read and store it.
 */
public class AlternativeSizeDefinition extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag;
	// the size, and the size that may be taken in its place
	private SizeDefinition sizeDefinition;
	/**
	 * The pair points one way only; a substitution in the other direction needs its own object,
	 * and no check here keeps the two sizes distinct.
	 */
	private SizeDefinition alternativeSizeDefinition;

	public AlternativeSizeDefinition() {
		super();
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public SizeDefinition getAlternativeSizeDefinition() {
		return alternativeSizeDefinition;
	}

	public void setAlternativeSizeDefinition(SizeDefinition alternativeSizeDefinition) {
		this.alternativeSizeDefinition = alternativeSizeDefinition;
	}
}
