/*
 * Extends GenericPrice with a product list line, a start date and a price, all set through
 * setters. Its no-argument constructor passes -1 as the ID.
 */
package obvatia.bl.billing;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;

import java.sql.Date;

/**
 * The minimum residual value amount of a product list line of a customer, from a start date.
 */
public class CustomerMinResValueAmount extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private ProductListPerCustomer productListPerCustomer;
	/**
	 * Null until set; no end date is kept here.
	 */
	private Date startDate;
	/**
	 * A double, 0 until set.
	 */
	private double price;

	public CustomerMinResValueAmount() {
		this(-1L);
	}

	public CustomerMinResValueAmount(long id) {
		super(id);
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
