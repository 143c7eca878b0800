package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The soil count of a distribution point on a day in a process business unit: the lines of
 * the products that the customer sent in to be cleaned.
 */
public class SoilCount extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit processBusinessUnit;
	private DistributionPoint distributionPoint;
	/**
	 * A java.sql.Date, holding a day with no time of day, as SoilTicket does.
	 */
	private Date countDate;
	/**
	 * A raw list with no element type, so readers must cast its elements. It is null until set.
	 * The getter returns the list itself, so changes made through it show in the count.
	 */
	private ArrayList allSoilLines;

	public SoilCount() {
		this(-1L);
	}

	public SoilCount(long id) {
		super(id);
	}

	public BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public Date getCountDate() {
		return countDate;
	}

	public void setCountDate(Date countDate) {
		this.countDate = countDate;
	}

	public ArrayList getAllSoilLines() {
		return allSoilLines;
	}

	public void setAllSoilLines(ArrayList allSoilLines) {
		this.allSoilLines = allSoilLines;
	}
}
