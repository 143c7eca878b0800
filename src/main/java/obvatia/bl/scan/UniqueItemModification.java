package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.product.Modification;

/**
 * A modification made on a unique item (a line of UNIQUEITEMMODIFICATION): the modification, with
 * its ID, and its sequence number on the item.
 */
public class UniqueItemModification extends Modification implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Orders the line among the item's modifications. It defaults to 0 while unset.
	 */
	private int sequenceNumber;

	private char dbFlag = 'X';

	public UniqueItemModification() {
		super();
	}

	/**
	 * The ID is the modification's, not the line's. Two lines of the same modification on one item
	 * share it and differ only by sequenceNumber.
	 */
	public UniqueItemModification(long modificationID) {
		super(modificationID);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

}
