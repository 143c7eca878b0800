/*
 * Links a phase-out record, through phaseInPLDP, to a ProductListPerDistributionPoint. The link is
 * null until set, and the class has no other state or logic.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A phase out cpl.
 */
public class PhaseOutCPL extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ProductListPerDistributionPoint phaseInPLDP;

	public PhaseOutCPL() {
		super();
	}

	public PhaseOutCPL(long id) {
		super(id);
	}

	public ProductListPerDistributionPoint getPhaseInPLDP() {
		return phaseInPLDP;
	}

	public void setPhaseInPLDP(ProductListPerDistributionPoint phaseInPLDP) {
		this.phaseInPLDP = phaseInPLDP;
	}
}
