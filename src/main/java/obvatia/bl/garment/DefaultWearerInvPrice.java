package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The default price of a line of a wearer function's standard inventory from its start date on: the price of a
 * wearer inventory of the line that has no price of its own (DEFAULTWEARERINVPRICE).
 */
public class DefaultWearerInvPrice extends PersistentObject implements IPOPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Being a double, the price carries binary rounding; for example, 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double price;
	/**
	 * A java.sql.Date held by reference, so changes to the object passed in show up here.
	 */
	private Date startDate;
	private StandardInventory standardInventory;

	public DefaultWearerInvPrice() {
		super();
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public StandardInventory getStandardInventory() {
		return standardInventory;
	}

	public void setStandardInventory(StandardInventory standardInventory) {
		this.standardInventory = standardInventory;
	}
}
