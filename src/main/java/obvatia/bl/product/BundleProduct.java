package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A bundle product of a customer: a line of its product list (its ID) with the product, size and finishing method and
 * the line's custom bundle quantity, as the persistence delegates read it.
 */
public class BundleProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Product, size and finishing method are separate references; the line itself is identified by
	 * the inherited ID.
	 */
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * Stays 0 until set, so an unset line and a line whose quantity is 0 look the same.
	 */
	private int bundleQuantity;

	public BundleProduct() {
		super();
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

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getBundleQuantity() {
		return bundleQuantity;
	}

	public void setBundleQuantity(int bundleQuantity) {
		this.bundleQuantity = bundleQuantity;
	}
}
