/*
 * Extends GenericPrice with the product list line it prices and the ratification data: a start
 * date, the ratifying user's ID and a timestamp. Its no-argument constructor calls GenericPrice's
 * no-argument constructor directly. CustomerMinResValueAmount instead passes -1, so this class's
 * starting ID comes from that constructor.
 */
package obvatia.bl.billing;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * The image care price of a product list line of a customer, from a start date, and its
 * ratification.
 */
public class CustomerImageCarePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private ProductListPerCustomer productListPerCustomer;
	/**
	 * Null until set, as is ratificationTimestamp.
	 */
	private Date ratificationStartDate;
	/**
	 * 0 until set.
	 */
	private long ratificationUserID;
	private Timestamp ratificationTimestamp;

	public CustomerImageCarePrice() {
		super();
	}

	/**
	 * Hands the ID to GenericPrice unchanged.
	 */
	public CustomerImageCarePrice(long id) {
		super(id);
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
