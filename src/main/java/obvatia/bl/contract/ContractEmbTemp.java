package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract emb temp.
 */
public class ContractEmbTemp extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractEmbTemp() {
		super();
	}

	public ContractEmbTemp(long id) {
		super(id);
	}
}
