/*
 * Records one temporary assignment: a unique item link given to a wearer employment at a
 * distribution point. It also keeps an int origin code and the exact time the item was issued to
 * the wearer. Every method stores or returns a field unchanged, and only the no-argument
 * constructor is declared.
 */
package obvatia.bl.garment;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.scan.UniqueItemLink;

/**
 * A WearerTempAssignment as the persistence delegates read and store it.
 */
public class WearerTempAssignment extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private DistributionPoint distributionPoint;
	private WearerEmployment wearerEmployment;
	private UniqueItemLink uniqueItemLink;
	/**
	 * A bare int code whose values have no meaning defined in this class; unset, it reads 0.
	 */
	private int origin;
	/**
	 * A Timestamp rather than a Date, so the issue moment keeps its time of day; null until set.
	 */
	private Timestamp issueToWearerDate;

	/**
	 * No ID-taking constructor, so the ID comes from the PersistentObject default.
	 */
	public WearerTempAssignment() {
		super();
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public UniqueItemLink getUniqueItemLink() {
		return uniqueItemLink;
	}

	public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
		this.uniqueItemLink = uniqueItemLink;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public Timestamp getIssueToWearerDate() {
		return issueToWearerDate;
	}

	public void setIssueToWearerDate(Timestamp issueToWearerDate) {
		this.issueToWearerDate = issueToWearerDate;
	}
}
