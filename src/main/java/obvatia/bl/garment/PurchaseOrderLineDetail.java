package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;

/**
 * A PurchaseOrderLineDetail as the persistence delegates read and store it.
 */
public class PurchaseOrderLineDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean customerOwned;
	private int origin;
	private int prewash;
	private PurchaseOrderLine purchaseOrderLine;
	private int quantityOrdered;
	private int quantityCancelled;
	private CustomerLink customerLink;
	private int quantityOnBackOrderExecutionWOL;
	private int quantityOnBackOrderExecutionWOLE;

	public PurchaseOrderLineDetail() {
		super();
	}

	public PurchaseOrderLineDetail(long id) {
		super(id);
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public int getOrigin() {
		return origin;
	}

	public int getPrewash() {
		return prewash;
	}

	public PurchaseOrderLine getPurchaseOrderLine() {
		return purchaseOrderLine;
	}

	public void setPurchaseOrderLine(PurchaseOrderLine purchaseOrderLine) {
		this.purchaseOrderLine = purchaseOrderLine;
	}

	public int getQuantityOrdered() {
		return quantityOrdered;
	}

	public int getQuantityCancelled() {
		return quantityCancelled;
	}

	public void setQuantityCancelled(int quantityCancelled) {
		this.quantityCancelled = quantityCancelled;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public int getQuantityOnBackOrderExecutionWOL() {
		return quantityOnBackOrderExecutionWOL;
	}

	public int getQuantityOnBackOrderExecutionWOLE() {
		return quantityOnBackOrderExecutionWOLE;
	}
}
