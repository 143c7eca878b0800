/*
 * Holds a residential rent price of a customer: the GenericPrice data plus the Customer, Product,
 * SizeDefinition and FinishingMethod it applies to. Each of the four is a reference stored as
 * given and null until set. No combination is checked here, so a price can carry a product with no
 * size or finishing method.
 */
package obvatia.bl.customer;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A customer residential rent price.
 */
public class CustomerResidentialRentPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private FinishingMethod finishingMethod;
	private SizeDefinition sizeDefinition;
	private Product product;

	public CustomerResidentialRentPrice() {
		super();
	}

	public CustomerResidentialRentPrice(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}
}
