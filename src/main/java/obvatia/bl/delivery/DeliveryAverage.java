package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.ProductListPerDistributionPoint;

/**
 * The average quantity delivered of a product list line of a distribution point on a day of the week (DELIVERYAVERAGE).
 */
public class DeliveryAverage extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A float keeps about seven significant digits. For example, 16,777,217 is stored as
	 * 16,777,216, so large averages lose their fraction and last units.
	 */
	private float average;
	private ProductListPerDistributionPoint productListPerDistribPoint;
	/**
	 * Null until set, as is the product list line.
	 */
	private Day day;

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

	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}
}
