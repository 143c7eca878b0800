/*
 * Links one customer to one contract for a period and carries the customer's own code and purchase
 * order on that link. It is an IPOChild with its own database flag. getContractID lets callers
 * read the contract's ID without checking for null first.
 */
package obvatia.bl.contract;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * A contract customer.
 */
public class ContractCustomer extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Every new instance starts with 'X', and only setDbFlag changes it.
	 */
	private char dbFlag = 'X';
	/**
	 * startDate/endDate and startDateCustomerContract/endDateCustomerContract are two separate
	 * date pairs, and nothing here keeps either pair in order.
	 */
	private Date endDateCustomerContract;
	private Contract contract;
	private Customer customer;
	private Date endDate;
	private Date startDate;
	private String code;
	private String purchaseOrder;
	private Date startDateCustomerContract;

	public ContractCustomer() {
		super();
	}

	public ContractCustomer(long id) {
		super(id);
	}

	public Date getEndDateCustomerContract() {
		return endDateCustomerContract;
	}

	public void setEndDateCustomerContract(Date endDateCustomerContract) {
		this.endDateCustomerContract = endDateCustomerContract;
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	/** The ID of the contract; -1 when there is none. */
	public long getContractID() {
		// For a link whose contract has ID 42 this returns 42; before setContract is called it
		// returns -1.
		return contract == null ? -1 : contract.getID();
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

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getStartDateCustomerContract() {
		return startDateCustomerContract;
	}

	public void setStartDateCustomerContract(Date startDateCustomerContract) {
		this.startDateCustomerContract = startDateCustomerContract;
	}

	public String getPurchaseOrder() {
		return purchaseOrder;
	}

	public void setPurchaseOrder(String purchaseOrder) {
		this.purchaseOrder = purchaseOrder;
	}
}
