package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A light reference to a distribution point (its ID is the distribution point's), with the number,
 * legacy number and description that lists show, and the department it belongs to.
 */
public class DistributionPointLink extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long distributionPointNumber;
	/**
	 * Text, unlike the long distributionPointNumber, and stored on its own; neither value is
	 * derived from the other.
	 */
	private String legacyDistributionPointNumber;
	private String description;
	/**
	 * Null until set.
	 */
	private DepartmentLink departmentLink;

	public DistributionPointLink() {
		super();
	}

	/**
	 * Pass the distribution point's own ID, since the link shares it.
	 */
	public DistributionPointLink(long id) {
		super(id);
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}

	public String getLegacyDistributionPointNumber() {
		return legacyDistributionPointNumber;
	}

	public void setLegacyDistributionPointNumber(String legacyDistributionPointNumber) {
		this.legacyDistributionPointNumber = legacyDistributionPointNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DepartmentLink getDepartmentLink() {
		return departmentLink;
	}

	public void setDepartmentLink(DepartmentLink departmentLink) {
		this.departmentLink = departmentLink;
	}
}
