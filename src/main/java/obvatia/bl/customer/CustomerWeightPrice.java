/*
 * Ties a GenericPrice, which keeps the ID through its constructors, to one Customer and one
 * WeighingCategory, both plain references that stay null until their setters are called.
 */
package obvatia.bl.customer;

import obvatia.bl.product.WeighingCategory;

/**
 * A customer weight price.
 */
public class CustomerWeightPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;
	private Customer customer;
	private WeighingCategory weighingCategory;

	public CustomerWeightPrice() {
		super();
	}

	/**
	 * Only the ID is passed to GenericPrice; customer and weighing category remain null here.
	 */
	public CustomerWeightPrice(long id) {
		super(id);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}
}
