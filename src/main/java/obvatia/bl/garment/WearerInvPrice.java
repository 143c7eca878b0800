/*
 * A price that takes effect from a start date for one wearer inventory, declared as an IPOPrice.
 * The class only stores and returns its price, date and inventory, with no checks on any of them.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import java.sql.Date;

/**
 * A WearerInvPrice as the persistence delegates read and store it.
 */
public class WearerInvPrice extends PersistentObject implements IPOPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * A binary double, so the default price is 0.0, and amounts such as 0.1 are not held exactly.
	 */
	private double price;
	private Date startDate;
	private WearerInventory wearerInventory;

	/**
	 * Only a no-argument constructor exists, so any ID must come from the PersistentObject default
	 * or be set through the superclass.
	 */
	public WearerInvPrice() {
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

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public void setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
	}
}
