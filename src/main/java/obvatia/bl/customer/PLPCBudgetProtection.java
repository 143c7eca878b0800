/*
 * Holds the settings of a PLPC budget protection: six boolean switches and four integer
 * percentages on a PersistentObject. Nothing here computes with them or links a switch to a
 * percentage. The getters return exactly what the setters stored, and a new object starts with
 * every switch false and every percentage 0.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A plpc budget protection.
 */
public class PLPCBudgetProtection extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Each switch is a separate field, so turning one on does not set or clear any percentage.
	 */
	private boolean garmentEmblem;
	private boolean garmentLoss;
	private boolean garmentMaintenance;
	private boolean garmentRepair;
	private boolean garmentSetup;
	private boolean merchandiseBuyout;
	/**
	 * The percentages are whole numbers held in int fields, so a fractional value cannot be
	 * stored. No range such as 0 to 100 is enforced here.
	 */
	private int materialLossPercentage;
	private int mmpSpecificPercentage;
	private int garmentLossPercentage;
	/**
	 * The field mBYOPercentage is read and written through getMBYOPercentage and
	 * setMBYOPercentage, which spell it with a capital M.
	 */
	private int mBYOPercentage;

	public PLPCBudgetProtection() {
		super();
	}

	public PLPCBudgetProtection(long id) {
		super(id);
	}

	public boolean isGarmentEmblem() {
		return garmentEmblem;
	}

	public void setGarmentEmblem(boolean garmentEmblem) {
		this.garmentEmblem = garmentEmblem;
	}

	public boolean isGarmentLoss() {
		return garmentLoss;
	}

	public void setGarmentLoss(boolean garmentLoss) {
		this.garmentLoss = garmentLoss;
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

	public boolean isMerchandiseBuyout() {
		return merchandiseBuyout;
	}

	public void setMerchandiseBuyout(boolean merchandiseBuyout) {
		this.merchandiseBuyout = merchandiseBuyout;
	}

	public int getMaterialLossPercentage() {
		return materialLossPercentage;
	}

	public void setMaterialLossPercentage(int materialLossPercentage) {
		this.materialLossPercentage = materialLossPercentage;
	}

	public int getMmpSpecificPercentage() {
		return mmpSpecificPercentage;
	}

	public void setMmpSpecificPercentage(int mmpSpecificPercentage) {
		this.mmpSpecificPercentage = mmpSpecificPercentage;
	}

	public int getGarmentLossPercentage() {
		return garmentLossPercentage;
	}

	public void setGarmentLossPercentage(int garmentLossPercentage) {
		this.garmentLossPercentage = garmentLossPercentage;
	}

	public int getMBYOPercentage() {
		return mBYOPercentage;
	}

	public void setMBYOPercentage(int mBYOPercentage) {
		this.mBYOPercentage = mBYOPercentage;
	}
}
