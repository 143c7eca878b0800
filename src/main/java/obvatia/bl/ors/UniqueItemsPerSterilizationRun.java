/*
 * Links an item to a sterilization run and a workstation through plain get and set pairs.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.scan.UniqueItem;

/**
 * An item scanned for a sterilization run at a workstation (a row of UNIQUEITEMSPERSTERILIZATIONRUN); its ID
 * is the item's.
 */
public class UniqueItemsPerSterilizationRun extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private SterilizationRun sterilizationRun;
	private UniqueItem uniqueItem;
	private Workstation workstation;

	public UniqueItemsPerSterilizationRun() {
		super();
	}

	/**
	 * The row's ID is the unique item's ID. setUniqueItem does not check that the item it is given
	 * has this same ID, so callers keep the two in step.
	 */
	public UniqueItemsPerSterilizationRun(long uniqueItemID) {
		super(uniqueItemID);
	}

	public SterilizationRun getSterilizationRun() {
		return sterilizationRun;
	}

	public void setSterilizationRun(SterilizationRun sterilizationRun) {
		this.sterilizationRun = sterilizationRun;
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}
}
