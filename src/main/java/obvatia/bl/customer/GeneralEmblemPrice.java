/*
 * Prices one product in one size definition on top of GenericPrice, which supplies the price,
 * start date, owning list, priority and database flag. The class adds only two references with
 * getters and setters.
 */
package obvatia.bl.customer;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A general emblem price.
 */
public class GeneralEmblemPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;

	public GeneralEmblemPrice() {
		super();
	}

	public GeneralEmblemPrice(long id) {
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
}
