/*
 * Holds the lost competitor and the lost reason as references to other persistent objects. Both
 * stay null until their setters are called.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GainLostReason;

/**
 * A contract customer gain loss.
 */
public class ContractCustomerGainLoss extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Competitor lostCompetitor;
	private GainLostReason lostReason;

	public ContractCustomerGainLoss() {
		super();
	}

	public ContractCustomerGainLoss(long id) {
		super(id);
	}

	public Competitor getLostCompetitor() {
		return lostCompetitor;
	}

	public void setLostCompetitor(Competitor lostCompetitor) {
		this.lostCompetitor = lostCompetitor;
	}

	public GainLostReason getLostReason() {
		return lostReason;
	}

	public void setLostReason(GainLostReason lostReason) {
		this.lostReason = lostReason;
	}
}
