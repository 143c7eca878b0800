/*
 * Holds a customer's wash price: the GenericWashPrice data plus an int price type, the
 * ProductListPerCustomer line it applies to, and a ratification record of start date, user id and
 * timestamp. All accessors pass values through unchanged; numbers read 0 and references null until
 * set.
 */
package obvatia.bl.customer;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A customer wash price.
 */
public class CustomerWashPrice extends GenericWashPrice {
	private static final long serialVersionUID = 1L;

	private int priceType;
	private ProductListPerCustomer productListPerCustomer;
	/**
	 * java.sql.Date and Timestamp are mutable objects kept by reference, so a caller changing one
	 * after setting it changes this price's ratification.
	 */
	private Date ratificationStartDate;
	private long ratificationUserID;
	private Timestamp ratificationTimestamp;

	public CustomerWashPrice() {
		super();
	}

	public CustomerWashPrice(long id) {
		super(id);
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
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
