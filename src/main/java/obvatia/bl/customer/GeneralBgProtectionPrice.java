/*
 * Prices one product in one size definition, extending GenericPrice, so it inherits the price,
 * start date, owning general price list, priority and database flag. The class adds only plain
 * fields with getters and setters and contains no logic. The product and size definition say what
 * is priced. priceComponent is a bare int that nothing here checks. lastActiveDefinedPrice is a
 * flag this class only stores.
 */
package obvatia.bl.customer;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A general bg protection price (GENERALBGPROTECTIONPRICE table). It is stored as a line of its owner (database flag).
 */
public class GeneralBgProtectionPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private boolean lastActiveDefinedPrice;
	/**
	 * Defaults to 0 and is stored without any range check.
	 */
	private int priceComponent;
	private Product product;
	private SizeDefinition sizeDefinition;

	public GeneralBgProtectionPrice() {
		super();
	}

	public GeneralBgProtectionPrice(long id) {
		super(id);
	}

	public boolean isLastActiveDefinedPrice() {
		return lastActiveDefinedPrice;
	}

	public void setLastActiveDefinedPrice(boolean lastActiveDefinedPrice) {
		this.lastActiveDefinedPrice = lastActiveDefinedPrice;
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
