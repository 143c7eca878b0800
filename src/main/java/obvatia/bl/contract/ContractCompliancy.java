package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract compliancy.
 */
public class ContractCompliancy extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractCompliancy() {
		super();
	}

	public ContractCompliancy(long id) {
		super(id);
	}
}
