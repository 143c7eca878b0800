/*
 * Holds a customer's repair price: the GenericRepairPrice data plus the owning Customer and the
 * RepairType it prices, both null until set and stored by reference as given.
 */
package obvatia.bl.customer;

import obvatia.bl.scan.RepairType;

/**
 * A customer repair price.
 */
public class CustomerRepairPrice extends GenericRepairPrice {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private RepairType repairType;

	public CustomerRepairPrice() {
		super();
	}

	public CustomerRepairPrice(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}
}
