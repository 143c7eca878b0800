package obvatia.bl.customer.rentbm1cpwmax;

import obvatia.bl.PersistentObject;

import java.util.List;

/**
 * What a rent line of the wearers' inventories (rent per changes a week and maximum inventory) is
 * charged for: the size, the changes a week, the maximum inventory, and the number of wearers'
 * inventories that it covers.
 */
public class InvoiceLineRent extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long sizeDefinitionID;
	private int changesPerWeek;
	private int maxInventory;
	private int numberOfWearerInventories;

	public InvoiceLineRent() {
		super();
	}

	public InvoiceLineRent(long id) {
		super(id);
	}

	/** The rent of the status quo lines of the size, changes a week and maximum (their wearers' inventories counted). */
	public static InvoiceLineRent getInvoiceLineRentBySqWearer(RentBm1SizeChWeekMaxDTO sizeChangesPerWeekAndMax, List<SQWearerInventoryForInvoiceDTO> sqWearerInventories) {
		// Starts from the single-movement rent with count 1, then overwrites that count with the
		// sum. An empty list therefore gives 0, not 1, and a null list throws.
		InvoiceLineRent rent = getInvoiceLineRentForWearerInventoryMovement(sizeChangesPerWeekAndMax);
		int count = 0;
		for (SQWearerInventoryForInvoiceDTO sqWearerInventory : sqWearerInventories) {
			// Only the counts of the list items are used. Counts 3 and 2 give 5. The int sum wraps
			// silently on overflow.
			count += sqWearerInventory.getCountSqWearerInventory();
		}
		rent.setNumberOfWearerInventories(count);
		return rent;
	}

	/** The rent of one movement of a wearer's inventory of the size, changes a week and maximum. */
	public static InvoiceLineRent getInvoiceLineRentForWearerInventoryMovement(RentBm1SizeChWeekMaxDTO sizeChangesPerWeekAndMax) {
		InvoiceLineRent rent = new InvoiceLineRent();
		// The size, changes a week and maximum all come from the key alone.
		rent.setSizeDefinitionID(sizeChangesPerWeekAndMax.getSizeDefinitionID());
		rent.setChangesPerWeek(sizeChangesPerWeekAndMax.getChangesPerWeek());
		rent.setMaxInventory(sizeChangesPerWeekAndMax.getMaxInventory());
		// One movement always stands for exactly one wearer's inventory.
		rent.setNumberOfWearerInventories(1);
		return rent;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public int getNumberOfWearerInventories() {
		return numberOfWearerInventories;
	}

	public void setNumberOfWearerInventories(int numberOfWearerInventories) {
		this.numberOfWearerInventories = numberOfWearerInventories;
	}
}
