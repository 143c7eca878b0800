/*
 * Holds one detail record of a purchase order line as a mutable bean: int quantities and codes, a
 * customerOwned flag, a CustomerLink and a back-reference to its PurchaseOrderLine. Accessors only
 * read or replace a field, and no method relates the quantities to each other, so callers keep
 * them consistent.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;

/**
 * A part of a purchase order line for one origin (PURCHASEORDERLINEDETAIL): its quantities ordered and cancelled, for
 * which customer and ownership, and how much of it executes back orders of work order lines and of their emblems.
 */
public class PurchaseOrderLineDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private boolean customerOwned;
	/**
	 * An int code like the header's origin field; the two are separate and not copied from one
	 * another here.
	 */
	private int origin;
	private int prewash;
	/**
	 * Setting this does not add the detail to the line's allPurchaseOrderLineDetail list, which is
	 * a separate field on PurchaseOrderLine.
	 */
	private PurchaseOrderLine purchaseOrderLine;
	private int quantityOrdered;
	private int quantityCancelled;
	private CustomerLink customerLink;
	/**
	 * Two separate int counts, each stored as given; neither is limited by quantityOrdered or
	 * quantityCancelled.
	 */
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

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public void setPrewash(int prewash) {
		this.prewash = prewash;
	}

	public void setQuantityOrdered(int quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public void setQuantityOnBackOrderExecutionWOL(int quantityOnBackOrderExecutionWOL) {
		this.quantityOnBackOrderExecutionWOL = quantityOnBackOrderExecutionWOL;
	}

	public void setQuantityOnBackOrderExecutionWOLE(int quantityOnBackOrderExecutionWOLE) {
		this.quantityOnBackOrderExecutionWOLE = quantityOnBackOrderExecutionWOLE;
	}
}
