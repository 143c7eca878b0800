/*
 * Immutable holder of one price row. The constructor sets all six final fields once, and the class
 * has only getters, so an instance never changes after it is built.
 */
package obvatia.dto.garment;

import java.io.Serializable;
import java.sql.Date;

/**
 * The replacement price of a customer's product and size, for one finishing method that its wearers use
 * (IPDWearer.getReplacementPricesForDistinctCustomerProductSizeFm).
 */
public class DTOCustomerProductSizeFinishingMethodPrice implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long customerId;
	private final long productId;
	private final long sizeDefinitionId;
	private final long finishingMethodId;
	/**
	 * The price is a double, so sums of prices are binary floating point: for example 0.1 + 0.2
	 * gives 0.30000000000000004, not 0.3.
	 */
	private final double price;
	/**
	 * A java.sql.Date maps to an SQL DATE. The field is final, but getStartDate returns the same
	 * Date object it holds.
	 */
	private final Date startDate;

	public DTOCustomerProductSizeFinishingMethodPrice(long customerId, long productId, long sizeDefinitionId, long finishingMethodId, double price,
			Date startDate) {
		this.customerId = customerId;
		this.productId = productId;
		this.sizeDefinitionId = sizeDefinitionId;
		this.finishingMethodId = finishingMethodId;
		this.price = price;
		this.startDate = startDate;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getProductId() {
		return productId;
	}

	public long getSizeDefinitionId() {
		return sizeDefinitionId;
	}

	public long getFinishingMethodId() {
		return finishingMethodId;
	}

	public double getPrice() {
		return price;
	}

	public Date getStartDate() {
		return startDate;
	}
}
