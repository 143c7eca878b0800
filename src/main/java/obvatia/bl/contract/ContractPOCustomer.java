/*
 * Adds its own start and end date to a ContractCustomer. It holds the link as an object reference
 * and both dates as java.sql.Date, all null until set.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A contract po customer.
 */
public class ContractPOCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The parent link. Unlike ContractCustomer, this class does not implement IPOChild and keeps
	 * no database flag.
	 */
	private ContractCustomer contractCustomer;
	private Date startDateContractPOCustomer;
	private Date endDateContractPOCustomer;

	public ContractPOCustomer() {
		super();
	}

	public ContractPOCustomer(long id) {
		super(id);
	}

	public ContractCustomer getContractCustomer() {
		return contractCustomer;
	}

	public void setContractCustomer(ContractCustomer contractCustomer) {
		this.contractCustomer = contractCustomer;
	}

	public Date getStartDateContractPOCustomer() {
		return startDateContractPOCustomer;
	}

	public void setStartDateContractPOCustomer(Date startDateContractPOCustomer) {
		this.startDateContractPOCustomer = startDateContractPOCustomer;
	}

	public Date getEndDateContractPOCustomer() {
		return endDateContractPOCustomer;
	}

	public void setEndDateContractPOCustomer(Date endDateContractPOCustomer) {
		this.endDateContractPOCustomer = endDateContractPOCustomer;
	}
}
