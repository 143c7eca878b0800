/*
 * Adds creation and ratification details to the price data inherited from GenericPrice. They are
 * plain fields, set and read through accessors, with no checks between them.
 */
package obvatia.bl.billing;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * The insurance price of a product list line of a customer, from a start date: who created it and
 * when, and its ratification.
 */
public class PLPCInsurancePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * The creation and ratification user IDs are primitive longs and read 0 until set, while the
	 * timestamps and the ratification start date stay null until set.
	 */
	private Timestamp creationTimestamp;
	private long creationUserID;
	private ProductListPerCustomer productListPerCustomer;
	/**
	 * Nothing here requires the ratification fields to be set together or after creation: each
	 * setter stores its value alone, and dates and timestamps are kept by reference, not copied.
	 */
	private Date ratificationStartDate;
	private long ratificationUserID;
	private Timestamp ratificationTimestamp;

	/**
	 * Delegates to the ID constructor with -1.
	 */
	public PLPCInsurancePrice() {
		this(-1L);
	}

	public PLPCInsurancePrice(long id) {
		super(id);
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public long getCreationUserID() {
		return creationUserID;
	}

	public void setCreationUserID(long creationUserID) {
		this.creationUserID = creationUserID;
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public Date getRatificationStartDate() {
		return ratificationStartDate;
	}

	public void setRatificationStartDate(Date ratificationStartDate) {
		this.ratificationStartDate = ratificationStartDate;
	}

	public long getRatificationUserID() {
		return ratificationUserID;
	}

	public void setRatificationUserID(long ratificationUserID) {
		this.ratificationUserID = ratificationUserID;
	}

	public Timestamp getRatificationTimestamp() {
		return ratificationTimestamp;
	}

	public void setRatificationTimestamp(Timestamp ratificationTimestamp) {
		this.ratificationTimestamp = ratificationTimestamp;
	}
}
