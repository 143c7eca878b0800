/*
 * Pairs a product with a size definition in a persistent object. The class exposes both through
 * getters, and its constructor only defers to PersistentObject.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A PackContentsAlternative as the persistence delegates read and store it.
 */
public class PackContentsAlternative extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;

	public PackContentsAlternative() {
		super();
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}
}
