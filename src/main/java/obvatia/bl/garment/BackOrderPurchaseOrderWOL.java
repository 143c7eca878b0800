package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The link of a purchase order line detail to the execution of a work order line's back order that it orders
 * (BACKORDERPURCHASEORDERWOL).
 */
public class BackOrderPurchaseOrderWOL extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The two references together make the link. Each is null until set, and setting one does not
	 * set the other.
	 */
	private PurchaseOrderLineDetail purchaseOrderLineDetail;
	private BackOrderExecutionWOL backOrderExecutionWOL;

	/**
	 * Unlike the back order classes, this class has no constructor that takes an ID.
	 */
	public BackOrderPurchaseOrderWOL() {
		super();
	}

	public PurchaseOrderLineDetail getPurchaseOrderLineDetail() {
		return purchaseOrderLineDetail;
	}

	public void setPurchaseOrderLineDetail(PurchaseOrderLineDetail purchaseOrderLineDetail) {
		this.purchaseOrderLineDetail = purchaseOrderLineDetail;
	}

	public BackOrderExecutionWOL getBackOrderExecutionWOL() {
		return backOrderExecutionWOL;
	}

	public void setBackOrderExecutionWOL(BackOrderExecutionWOL backOrderExecutionWOL) {
		this.backOrderExecutionWOL = backOrderExecutionWOL;
	}
}
