package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A credit of a wearer inventory (WEARERINVENTORYCREDIT): the garments of the inventory returned on a date, their
 * quantity and the amount to credit; credited once an invoice has taken it.
 */
public class WearerInventoryCredit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private WearerInventory wearerInventory;
	private Date returnDate;
	private int quantity;
	/**
	 * A double, so amounts are binary approximations; summing many credits can leave small
	 * rounding differences.
	 */
	private double amount;
	/**
	 * False in a new instance, meaning not yet credited; the setter accepts either value, so it
	 * can also be turned back to false.
	 */
	private boolean credited;

	public WearerInventoryCredit() {
		super();
	}

	public WearerInventoryCredit(long id) {
		super(id);
	}

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public void setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
	}

	public Date getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public boolean isCredited() {
		return credited;
	}

	public void setCredited(boolean credited) {
		this.credited = credited;
	}
}
