/*
 * Holds a customer's budget protection switches for garment emblem, maintenance, repair and setup,
 * plus a material loss percentage, as a PersistentObject. Each member is a plain getter and setter
 * pair with no checks. The four flags are independent of each other and of the percentage.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer budget protection.
 */
public class CustomerBudgetProtection extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean garmentEmblem;
	private boolean garmentMaintenance;
	private boolean garmentRepair;
	private boolean garmentSetup;
	/**
	 * An int with no range check: 150 or -5 would be stored as is; it defaults to 0.
	 */
	private int materialLossPercentage;

	public CustomerBudgetProtection() {
		super();
	}

	public CustomerBudgetProtection(long id) {
		super(id);
	}

	public boolean isGarmentEmblem() {
		return garmentEmblem;
	}

	public void setGarmentEmblem(boolean garmentEmblem) {
		this.garmentEmblem = garmentEmblem;
	}

	public boolean isGarmentMaintenance() {
		return garmentMaintenance;
	}

	public void setGarmentMaintenance(boolean garmentMaintenance) {
		this.garmentMaintenance = garmentMaintenance;
	}

	public boolean isGarmentRepair() {
		return garmentRepair;
	}

	public void setGarmentRepair(boolean garmentRepair) {
		this.garmentRepair = garmentRepair;
	}

	public boolean isGarmentSetup() {
		return garmentSetup;
	}

	public void setGarmentSetup(boolean garmentSetup) {
		this.garmentSetup = garmentSetup;
	}

	public int getMaterialLossPercentage() {
		return materialLossPercentage;
	}

	public void setMaterialLossPercentage(int materialLossPercentage) {
		this.materialLossPercentage = materialLossPercentage;
	}
}
