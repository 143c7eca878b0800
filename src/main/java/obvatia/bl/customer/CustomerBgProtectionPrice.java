/*
 * A GenericPrice for one customer's budget protection, given per price component and tied to a
 * product and a size definition, with the time the price was created; everything else comes from
 * the GenericPrice base.
 */
package obvatia.bl.customer;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Timestamp;

/**
 * A customer bg protection price (CUSTOMERBGPROTECTIONPRICE table).
 */
public class CustomerBgProtectionPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only through its setter; the class does not fill it when an instance is created.
	 */
	private Timestamp creationTimestamp;
	private Customer customer;
	/**
	 * BudgetProtection defines the components as 1 (garment setup) to 6 (merchandise buyout); this
	 * setter stores any int without checking that range.
	 */
	private int priceComponent;
	private Product product;
	private SizeDefinition sizeDefinition;

	public CustomerBgProtectionPrice() {
		super();
	}

	public CustomerBgProtectionPrice(long id) {
		super(id);
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getPriceComponent() {
		return priceComponent;
	}

	public void setPriceComponent(int priceComponent) {
		this.priceComponent = priceComponent;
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
}
