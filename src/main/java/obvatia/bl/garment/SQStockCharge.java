/*
 * Holds one stock charge row of a status quo for a customer, product and size. It carries a total
 * quantity, the invoice header it refers to by id, and eight quantities that split stock into
 * general, customer related, customer owned and leased, each new and used. All values are plain
 * fields filled by setters.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A SQStockCharge as the persistence delegates read and store it.
 */
public class SQStockCharge extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StatusQuoHeader statusQuoHeader;
	/**
	 * quantity is stored on its own: nothing here derives it from the eight split quantities or
	 * checks that they add up to it. For example, a row with quantity 10 and splits of 4 and 3 is
	 * kept as given.
	 */
	private long quantity;
	private Customer customer;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * invoiceHeaderID is a raw id, not an object reference. It reads 0 until set, and nothing here
	 * looks up the header.
	 */
	private long invoiceHeaderID;
	/**
	 * Each stock kind has a new and a used count. An unset count reads 0 and cannot be told apart
	 * from a real zero.
	 */
	private long qtyGeneralStockNew;
	private long qtyGeneralStockUsed;
	private long qtyCustomerRelatedNew;
	private long qtyCustomerRelatedUsed;
	private long qtyCustomerOwnedNew;
	private long qtyCustomerOwnedUsed;
	private long qtyLeasedStockNew;
	private long qtyLeasedStockUsed;

	public SQStockCharge() {
		super();
	}

	/**
	 * The id constructor hands the id to PersistentObject and leaves all references null and all
	 * quantities 0.
	 */
	public SQStockCharge(long id) {
		super(id);
	}

	public StatusQuoHeader getStatusQuoHeader() {
		return statusQuoHeader;
	}

	public void setStatusQuoHeader(StatusQuoHeader statusQuoHeader) {
		this.statusQuoHeader = statusQuoHeader;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public long getQtyGeneralStockNew() {
		return qtyGeneralStockNew;
	}

	public void setQtyGeneralStockNew(long qtyGeneralStockNew) {
		this.qtyGeneralStockNew = qtyGeneralStockNew;
	}

	public long getQtyGeneralStockUsed() {
		return qtyGeneralStockUsed;
	}

	public void setQtyGeneralStockUsed(long qtyGeneralStockUsed) {
		this.qtyGeneralStockUsed = qtyGeneralStockUsed;
	}

	public long getQtyCustomerRelatedNew() {
		return qtyCustomerRelatedNew;
	}

	public void setQtyCustomerRelatedNew(long qtyCustomerRelatedNew) {
		this.qtyCustomerRelatedNew = qtyCustomerRelatedNew;
	}

	public long getQtyCustomerRelatedUsed() {
		return qtyCustomerRelatedUsed;
	}

	public void setQtyCustomerRelatedUsed(long qtyCustomerRelatedUsed) {
		this.qtyCustomerRelatedUsed = qtyCustomerRelatedUsed;
	}

	public long getQtyCustomerOwnedNew() {
		return qtyCustomerOwnedNew;
	}

	public void setQtyCustomerOwnedNew(long qtyCustomerOwnedNew) {
		this.qtyCustomerOwnedNew = qtyCustomerOwnedNew;
	}

	public long getQtyCustomerOwnedUsed() {
		return qtyCustomerOwnedUsed;
	}

	public void setQtyCustomerOwnedUsed(long qtyCustomerOwnedUsed) {
		this.qtyCustomerOwnedUsed = qtyCustomerOwnedUsed;
	}

	public long getQtyLeasedStockNew() {
		return qtyLeasedStockNew;
	}

	public void setQtyLeasedStockNew(long qtyLeasedStockNew) {
		this.qtyLeasedStockNew = qtyLeasedStockNew;
	}

	public long getQtyLeasedStockUsed() {
		return qtyLeasedStockUsed;
	}

	public void setQtyLeasedStockUsed(long qtyLeasedStockUsed) {
		this.qtyLeasedStockUsed = qtyLeasedStockUsed;
	}
}
