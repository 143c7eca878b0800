package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract po customer.
 */
public class ContractPOCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ContractCustomer contractCustomer;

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
}
