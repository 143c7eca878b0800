/*
 * Stores one size of a supplier product, with its own price-terms and order-terms levels and a
 * link back to the AggSupplierProduct it belongs to.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A AggSupplierProductSize as the persistence delegates read and store it.
 */
public class AggSupplierProductSize extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int priceTermsLevel;
	private int orderTermsLevel;
	/**
	 * Back reference to the parent product. Nothing here checks that it is set, so it is null on a
	 * new size until the setter runs.
	 */
	private AggSupplierProduct aggSupplierProduct;

	public AggSupplierProductSize() {
		super();
	}

	public AggSupplierProductSize(long id) {
		super(id);
	}

	public int getPriceTermsLevel() {
		return priceTermsLevel;
	}

	public int getOrderTermsLevel() {
		return orderTermsLevel;
	}

	public AggSupplierProduct getAggSupplierProduct() {
		return aggSupplierProduct;
	}

	public void setPriceTermsLevel(int priceTermsLevel) {
		this.priceTermsLevel = priceTermsLevel;
	}

	public void setOrderTermsLevel(int orderTermsLevel) {
		this.orderTermsLevel = orderTermsLevel;
	}

	public void setAggSupplierProduct(AggSupplierProduct aggSupplierProduct) {
		this.aggSupplierProduct = aggSupplierProduct;
	}
}
