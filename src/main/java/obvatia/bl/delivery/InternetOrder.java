/*
 * Holds one internet order: the distribution point and WEBUser it belongs to, its date,
 * confirmation timestamp, extended ordering deadline, status, skipped flag and its lines as
 * InternetOrderLine objects, plus descriptions through PersistentObjectDesc. It stores values only
 * and runs no ordering logic.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * An internet order (INTERNETORDER table), with a description per language.
 */
public class InternetOrder extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * Three time types are used: this Timestamp keeps date and time, date keeps only the day, and
	 * orderingExtendedDeadlineTime only a time of day.
	 */
	private Timestamp confirmationTimestamp;
	/**
	 * A long, while InternetOrderLine and DeliveryVariations hold their countSequence as short.
	 */
	private long countSequence;
	private Date date;
	private DistributionPoint distributionPoint;
	/**
	 * Not initialized, so it is null until setInternetOrderLines runs; the setter keeps the
	 * caller's list itself, and later changes to that list show here.
	 */
	private ArrayList<InternetOrderLine> internetOrderLines;
	private Time orderingExtendedDeadlineTime;
	private boolean skipped;
	/**
	 * Int code stored as given; an unset order reads 0.
	 */
	private int status;
	private WEBUser webUser;

	public InternetOrder() {
		super();
	}

	public InternetOrder(long id) {
		super(id);
	}

	public Timestamp getConfirmationTimestamp() {
		return confirmationTimestamp;
	}

	public void setConfirmationTimestamp(Timestamp confirmationTimestamp) {
		this.confirmationTimestamp = confirmationTimestamp;
	}

	public long getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(long countSequence) {
		this.countSequence = countSequence;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public ArrayList<InternetOrderLine> getInternetOrderLines() {
		return internetOrderLines;
	}

	public void setInternetOrderLines(ArrayList<InternetOrderLine> internetOrderLines) {
		this.internetOrderLines = internetOrderLines;
	}

	public Time getOrderingExtendedDeadlineTime() {
		return orderingExtendedDeadlineTime;
	}

	public void setOrderingExtendedDeadlineTime(Time orderingExtendedDeadlineTime) {
		this.orderingExtendedDeadlineTime = orderingExtendedDeadlineTime;
	}

	public boolean isSkipped() {
		return skipped;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public WEBUser getWebUser() {
		return webUser;
	}

	public void setWebUser(WEBUser webUser) {
		this.webUser = webUser;
	}
}
