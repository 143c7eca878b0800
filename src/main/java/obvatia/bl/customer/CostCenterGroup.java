/*
 * Holds a cost center group's code, description, owning customer, invoice address and contact
 * person, and implements IPOChild through its database flag as CostCenter does.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A cost center group (COSTCENTERGROUP table). It is stored as a line of its owner (database flag).
 */
public class CostCenterGroup extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' for every new instance and changes only through setDbFlag.
	 */
	private char dbFlag = 'X';
	private String code;
	private Customer customer;
	private String description;
	/**
	 * The group's own address reference, separate from any invoice address on the cost centers in
	 * the group.
	 */
	private Address invoiceAddress;
	/**
	 * Nothing here checks that this contact person belongs to the same customer as the group.
	 */
	private ContactPerson contactPerson;

	public CostCenterGroup() {
		super();
	}

	public CostCenterGroup(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Address getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(Address invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}
}
