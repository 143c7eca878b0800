/*
 * Links a contract product to one ProductListPerCustomer line through the plpc field, which is
 * stored as given and stays null until set; identity comes from PersistentObject.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerCustomer;

/**
 * A contract product plpc.
 */
public class ContractProductPLPC extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ProductListPerCustomer plpc;

	public ContractProductPLPC() {
		super();
	}

	public ContractProductPLPC(long id) {
		super(id);
	}

	public ProductListPerCustomer getPlpc() {
		return plpc;
	}

	public void setPlpc(ProductListPerCustomer plpc) {
		this.plpc = plpc;
	}
}
