/*
 * Persistent record of four independent yes-or-no settings about garments: repair, maintenance,
 * setup and emblem. Each is false for a new instance and changes only through its own setter.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A distrib point bg protection.
 */
public class DistribPointBgProtection extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * No accessor ties these flags together, so any mix of them may be set.
	 */
	private boolean garmentRepair;
	private boolean garmentMaintenance;
	private boolean garmentSetup;
	private boolean garmentEmblem;

	public DistribPointBgProtection() {
		super();
	}

	public DistribPointBgProtection(long id) {
		super(id);
	}

	public boolean isGarmentRepair() {
		return garmentRepair;
	}

	public void setGarmentRepair(boolean garmentRepair) {
		this.garmentRepair = garmentRepair;
	}

	public boolean isGarmentMaintenance() {
		return garmentMaintenance;
	}

	public void setGarmentMaintenance(boolean garmentMaintenance) {
		this.garmentMaintenance = garmentMaintenance;
	}

	public boolean isGarmentSetup() {
		return garmentSetup;
	}

	public void setGarmentSetup(boolean garmentSetup) {
		this.garmentSetup = garmentSetup;
	}

	public boolean isGarmentEmblem() {
		return garmentEmblem;
	}

	public void setGarmentEmblem(boolean garmentEmblem) {
		this.garmentEmblem = garmentEmblem;
	}
}
