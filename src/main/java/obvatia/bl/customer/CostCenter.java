/*
 * Holds a cost center's code, description, owning customer, optional group, invoice address and a
 * budget-relevant flag. It also implements IPOChild through getDbFlag and setDbFlag, so code that
 * handles child records can read and change its database flag.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A cost center of a customer (COSTCENTER table), to which the goods of its distribution points
 * are charged. It is stored as a line of the customer (database flag).
 */
public class CostCenter extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private Customer customer;
	/**
	 * Every new instance starts with 'X', whichever constructor is used; only setDbFlag changes
	 * it.
	 */
	private char dbFlag = 'X';
	private boolean budgetRelevant;
	/**
	 * May be left null; nothing here requires a cost center to belong to a group or checks that
	 * the group has the same customer.
	 */
	private CostCenterGroup costCenterGroup;
	private Address invoiceAddress;

	public CostCenter() {
		super();
	}

	public CostCenter(long id) {
		super(id);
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

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public boolean isBudgetRelevant() {
		return budgetRelevant;
	}

	public void setBudgetRelevant(boolean budgetRelevant) {
		this.budgetRelevant = budgetRelevant;
	}

	public CostCenterGroup getCostCenterGroup() {
		return costCenterGroup;
	}

	public void setCostCenterGroup(CostCenterGroup costCenterGroup) {
		this.costCenterGroup = costCenterGroup;
	}

	public Address getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(Address invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}
}
