package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;

/**
 * A delivery average.
 */
public class DeliveryAverage extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private float average;
	private ProductListPerDistributionPoint productListPerDistribPoint;

	public DeliveryAverage() {
		super();
	}

	public DeliveryAverage(long id) {
		super(id);
	}

	public float getAverage() {
		return average;
	}

	public void setAverage(float average) {
		this.average = average;
	}

	public ProductListPerDistributionPoint getProductListPerDistribPoint() {
		return productListPerDistribPoint;
	}

	public void setProductListPerDistribPoint(ProductListPerDistributionPoint productListPerDistribPoint) {
		this.productListPerDistribPoint = productListPerDistribPoint;
	}
}
