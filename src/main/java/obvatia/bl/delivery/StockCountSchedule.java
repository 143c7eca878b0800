/*
 * Named schedule of one customer, with a code, a description and an int replenishment type, all
 * held as plain mutable fields. StockCountScheduleDist refers back to it to tie distribution
 * points in.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A stock count schedule.
 */
public class StockCountSchedule extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private String code;
	private String description;
	/**
	 * Kept as an int code with no range check here. It reads 0 until set.
	 */
	private int replenishmentType;

	public StockCountSchedule() {
		super();
	}

	public StockCountSchedule(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getReplenishmentType() {
		return replenishmentType;
	}

	public void setReplenishmentType(int replenishmentType) {
		this.replenishmentType = replenishmentType;
	}
}
