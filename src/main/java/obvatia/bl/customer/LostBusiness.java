/*
 * Holds the record of a lost business as plain state on a PersistentObject: two long date values,
 * two flags and links to a GainLostReason and a Competitor. No method here acts on the values.
 * Callers set them and read them back, and until then the fields hold zero, false and null.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Competitor;

/**
 * A lost business.
 */
public class LostBusiness extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Both dates are kept as bare long values. This class fixes neither their unit nor their
	 * epoch, so the code that sets them and the code that reads them must agree.
	 */
	private long lflagStartDate;
	private long lineActiveDate;
	private boolean lostCompleteCustomer;
	private boolean markAllWearersAsInactive;
	private GainLostReason lostReason;
	private Competitor competitor;

	public LostBusiness() {
		super();
	}

	public LostBusiness(long id) {
		super(id);
	}

	public long getLflagStartDate() {
		return lflagStartDate;
	}

	public void setLflagStartDate(long lflagStartDate) {
		this.lflagStartDate = lflagStartDate;
	}

	public long getLineActiveDate() {
		return lineActiveDate;
	}

	public void setLineActiveDate(long lineActiveDate) {
		this.lineActiveDate = lineActiveDate;
	}

	public boolean isLostCompleteCustomer() {
		return lostCompleteCustomer;
	}

	public void setLostCompleteCustomer(boolean lostCompleteCustomer) {
		this.lostCompleteCustomer = lostCompleteCustomer;
	}

	public boolean isMarkAllWearersAsInactive() {
		return markAllWearersAsInactive;
	}

	public void setMarkAllWearersAsInactive(boolean markAllWearersAsInactive) {
		this.markAllWearersAsInactive = markAllWearersAsInactive;
	}

	public GainLostReason getLostReason() {
		return lostReason;
	}

	public void setLostReason(GainLostReason lostReason) {
		this.lostReason = lostReason;
	}

	public Competitor getCompetitor() {
		return competitor;
	}

	public void setCompetitor(Competitor competitor) {
		this.competitor = competitor;
	}
}
