package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract std inventory.
 */
public class ContractStdInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractStdInventory() {
		super();
	}

	public ContractStdInventory(long id) {
		super(id);
	}
}
