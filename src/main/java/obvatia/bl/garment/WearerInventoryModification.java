package obvatia.bl.garment;

import obvatia.bl.IPOSequence;
import obvatia.bl.product.Modification;

/**
 * A modification of a wearer inventory (a row of WEARERINVENTORYMODIFICATION), in its place
 * (sequence number) among the inventory's modifications.
 */
public class WearerInventoryModification extends Modification implements IPOSequence {
	private static final long serialVersionUID = 1L;

	private int sequenceNumber;

	/**
	 * The only constructor, so every instance needs a modification id.
	 */
	public WearerInventoryModification(long modificationID) {
		super(modificationID);
	}

	/**
	 * Fulfils IPOSequence, so its name and int return type must stay.
	 */
	@Override
	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
