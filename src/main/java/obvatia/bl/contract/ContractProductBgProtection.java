package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract product bg protection.
 */
public class ContractProductBgProtection extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractProductBgProtection() {
		super();
	}

	public ContractProductBgProtection(long id) {
		super(id);
	}
}
