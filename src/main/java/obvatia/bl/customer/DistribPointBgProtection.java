package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A distrib point bg protection.
 */
public class DistribPointBgProtection extends PersistentObject {
	private static final long serialVersionUID = 1L;
	private boolean garmentRepair;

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
}
