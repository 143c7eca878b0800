/*
 * Records a quantity for one line of a customer's product list on one Day, on top of the
 * PersistentObject identity.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An auto soil quantity.
 */
public class AutoSoilQuantity extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ProductListPerCustomer productListPerCustomer;
	private Day day;
	/**
	 * A plain int with no range check here, so zero or negative values are kept as given.
	 */
	private int quantity;

	public AutoSoilQuantity() {
		super();
	}

	public AutoSoilQuantity(long id) {
		super(id);
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
