package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.WearerInventory;

import java.sql.Date;

/**
 * An item of a wearer's inventory that has no ID code of its own (a row of NONUNIQUEITEM): the
 * inventory line, when it was issued, the flag set on it, and the customer that it is counted for
 * (custID as read, customer once loaded).
 */
public class NonUniqueItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private WearerInventory wearerInventory;
	/**
	 * A java.sql.Date: only the day of issue is kept once written as an SQL DATE.
	 */
	private Date issueDate;
	/**
	 * The flag set on the item; nothing here sets one by default.
	 */
	private Flag flag;
	/**
	 * custID is set as read; customer stays null until loaded, and this class does not keep the
	 * two in step.
	 */
	private long custID;
	private Customer customer;

	public NonUniqueItem() {
		super();
	}

	public NonUniqueItem(long id) {
		super(id);
	}

	public WearerInventory getWearerInventory() {
		return wearerInventory;
	}

	public void setWearerInventory(WearerInventory wearerInventory) {
		this.wearerInventory = wearerInventory;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public long getCustID() {
		return custID;
	}

	public void setCustID(long custID) {
		this.custID = custID;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

}
