/*
 * Holds one sort rule of a customer at a plant: the field to sort on, its direction, a stack
 * change flag and its place among the rules by sequence number, all set and read through plain
 * accessors. SortingDefinitionRS extends it with a dbFlag.
 */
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
	/**
	 * A short, so sequence numbers range from -32768 to 32767. Nothing here keeps them unique per
	 * customer and plant.
	 */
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

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getSortfield() {
		return sortfield;
	}

	public void setSortfield(int sortfield) {
		this.sortfield = sortfield;
	}

	public boolean isStackChange() {
		return stackChange;
	}

	public void setStackChange(boolean stackChange) {
		this.stackChange = stackChange;
	}

	public boolean isSortDescending() {
		return sortDescending;
	}

	public void setSortDescending(boolean sortDescending) {
		this.sortDescending = sortDescending;
	}
}
