package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A light reference to a department of a customer (its ID is the department's), with the number and
 * description that lists show, and the customer it belongs to.
 */
public class DepartmentLink extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Mirrors Department.number, while the ID mirrors the department's ID.
	 */
	private long departmentNumber;
	private String description;
	/**
	 * The owner as a light link, not a loaded Customer.
	 */
	private CustomerLink customerLink;

	public DepartmentLink() {
		super();
	}

	public DepartmentLink(long id) {
		super(id);
	}

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}
}
