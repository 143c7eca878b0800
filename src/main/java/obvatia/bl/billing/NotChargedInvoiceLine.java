/*
 * Holds one uncharged invoice line as plain state: each field is written only through its setter
 * and read back unchanged through its getter, with no validation and no logic linking one field to
 * another. The related header, product, size, finishing method, wearer and product list line are
 * kept as numeric IDs rather than object references, so loading those records is left to the
 * callers.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * An invoice line that was not charged, with the reason, the product it concerns and the amount
 * that it would have had.
 */
public class NotChargedInvoiceLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * All ID and type fields are primitive, so they read 0 until a setter assigns them; nothing in
	 * this class gives them another starting value.
	 */
	private long invoiceHeaderID;
	private long invoiceLineTypeID;
	private long invoiceLineSubType;
	private int noChargeReasonType;
	private long productLinkID;
	private long sizeDefinitionLinkID;
	private long finishingMethodID;
	private long wearerEmploymentLinkID;
	/**
	 * billedQty, price and amount are stored independently, and no setter recomputes amount from
	 * the other two. A caller that changes the quantity or the price must also set amount if the
	 * three are to agree.
	 */
	private double billedQty;
	private double price;
	private double amount;
	private long productListPerCustomerID;

	/**
	 * Delegates to the ID constructor with -1, so a line built without arguments starts exactly
	 * like new NotChargedInvoiceLine(-1L).
	 */
	public NotChargedInvoiceLine() {
		this(-1L);
	}

	public NotChargedInvoiceLine(long id) {
		super(id);
	}

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public long getInvoiceLineTypeID() {
		return invoiceLineTypeID;
	}

	public void setInvoiceLineTypeID(long invoiceLineTypeID) {
		this.invoiceLineTypeID = invoiceLineTypeID;
	}

	public long getInvoiceLineSubType() {
		return invoiceLineSubType;
	}

	public void setInvoiceLineSubType(long invoiceLineSubType) {
		this.invoiceLineSubType = invoiceLineSubType;
	}

	public int getNoChargeReasonType() {
		return noChargeReasonType;
	}

	public void setNoChargeReasonType(int noChargeReasonType) {
		this.noChargeReasonType = noChargeReasonType;
	}

	public long getProductLinkID() {
		return productLinkID;
	}

	public void setProductLinkID(long productLinkID) {
		this.productLinkID = productLinkID;
	}

	public long getSizeDefinitionLinkID() {
		return sizeDefinitionLinkID;
	}

	public void setSizeDefinitionLinkID(long sizeDefinitionLinkID) {
		this.sizeDefinitionLinkID = sizeDefinitionLinkID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getWearerEmploymentLinkID() {
		return wearerEmploymentLinkID;
	}

	public void setWearerEmploymentLinkID(long wearerEmploymentLinkID) {
		this.wearerEmploymentLinkID = wearerEmploymentLinkID;
	}

	public double getBilledQty() {
		return billedQty;
	}

	public void setBilledQty(double billedQty) {
		this.billedQty = billedQty;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getProductListPerCustomerID() {
		return productListPerCustomerID;
	}

	public void setProductListPerCustomerID(long productListPerCustomerID) {
		this.productListPerCustomerID = productListPerCustomerID;
	}
}
