/*
 * Records a quantity of one product in one size delivered to a customer, with a delivery date and
 * a return date.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.customer.Customer;

import java.sql.Date;

/**
 * An unrelated loan.
 */
public class UnrelatedLoan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * Plain int, 0 until set. It is not checked for sign or tied to any stock figure.
	 */
	private int deliveredQty;
	private Customer customer;
	private Date deliveryDate;
	/**
	 * Null until set, and no check keeps it on or after deliveryDate. Both dates are java.sql.Date
	 * values, meant for the day only.
	 */
	private Date returnDate;

	public UnrelatedLoan() {
		super();
	}

	public UnrelatedLoan(long id) {
		super(id);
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

	public int getDeliveredQty() {
		return deliveredQty;
	}

	public void setDeliveredQty(int deliveredQty) {
		this.deliveredQty = deliveredQty;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Date getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}
}
