/*
 * Declares no fields of its own, so a purchase order line here is only its PersistentObject
 * identity.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract purchase order line.
 */
public class ContractPurchaseOrderLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ContractPurchaseOrderLine() {
		super();
	}

	public ContractPurchaseOrderLine(long id) {
		super(id);
	}
}
