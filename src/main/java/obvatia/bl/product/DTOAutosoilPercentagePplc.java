package obvatia.bl.product;

import java.io.Serializable;

/**
 * The auto soil recalculated for a customer's product list line: the line, its auto soil percentage and the
 * average quantity per delivery day that counts as soiled.
 */
public class DTOAutosoilPercentagePplc implements Serializable {
	/**
	 * With the UID fixed at 1L, added fields read from older streams as their defaults, and a
	 * changed field type makes those streams fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private long productListPerCustomerID;
	/**
	 * An int, so only whole percentages can be stored, while averageQuantity keeps fractions such
	 * as 2.5.
	 */
	private int autoSoilPercentage;
	private double averageQuantity;

	public long getProductListPerCustomerID() {
		return productListPerCustomerID;
	}

	public void setProductListPerCustomerID(long productListPerCustomerID) {
		this.productListPerCustomerID = productListPerCustomerID;
	}

	public int getAutoSoilPercentage() {
		return autoSoilPercentage;
	}

	public void setAutoSoilPercentage(int autoSoilPercentage) {
		this.autoSoilPercentage = autoSoilPercentage;
	}

	public double getAverageQuantity() {
		return averageQuantity;
	}

	public void setAverageQuantity(double averageQuantity) {
		this.averageQuantity = averageQuantity;
	}
}
