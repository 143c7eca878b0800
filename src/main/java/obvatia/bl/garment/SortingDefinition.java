package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;

/**
 * A SortingDefinition as the persistence delegates read and store it.
 */
public class SortingDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private Plant plant;
	private short sequenceNumber;
	private int sortfield;
	private boolean stackChange;
	private boolean sortDescending;

	public SortingDefinition() {
		super();
	}

	public SortingDefinition(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public Plant getPlant() {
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
