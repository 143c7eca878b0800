package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * A contract customer.
 */
public class ContractCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;
	private Date endDateCustomerContract;
	private Contract contract;
	private Customer customer;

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

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
