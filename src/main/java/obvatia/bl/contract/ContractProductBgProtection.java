/*
 * Groups protection settings of a contract product: five boolean garment switches and four int
 * percentages, each a bare property with a getter and a setter. Nothing ties a switch to a
 * percentage, so garmentLoss may be false while garmentLossPercentage is nonzero, and no range is
 * enforced on any of them.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract product bg protection.
 */
public class ContractProductBgProtection extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean garmentEmblem;
	private boolean garmentLoss;
	private boolean garmentMaintenance;
	private boolean garmentRepair;
	private boolean garmentSetup;
	/**
	 * The field names begin with a lowercase m while the accessors are getMLPSpecificPercentage
	 * and getMBYOPercentage. JavaBeans introspection keeps a name whose first two letters are
	 * capitals as it is, so it sees MLPSpecificPercentage and not the field name. By contrast,
	 * getMmpSpecificPercentage maps back to mmpSpecificPercentage, which does match its field.
	 */
	private int mLPSpecificPercentage;
	private int mmpSpecificPercentage;
	private int garmentLossPercentage;
	private int mBYOPercentage;

	public ContractProductBgProtection() {
		super();
	}

	public ContractProductBgProtection(long id) {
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

	public int getMLPSpecificPercentage() {
		return mLPSpecificPercentage;
	}

	public void setMLPSpecificPercentage(int mLPSpecificPercentage) {
		this.mLPSpecificPercentage = mLPSpecificPercentage;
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
