package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A SortingDefinition as the persistence delegates read and store it.
 */
public class SortingDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long customer;
	private long plant;
	private short sequenceNumber;
	private int sortfield;
	private boolean stackChange;
	private boolean sortDescending;

	public SortingDefinition() {
		super();
	}

	public long getCustomer() {
		return customer;
	}

	public long getPlant() {
		return plant;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public int getSortfield() {
		return sortfield;
	}

	public boolean isStackChange() {
		return stackChange;
	}

	public boolean isSortDescending() {
		return sortDescending;
	}
}
