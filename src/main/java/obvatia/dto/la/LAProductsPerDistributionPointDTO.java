package obvatia.dto.la;

import java.io.Serializable;

/**
 * A product of a distribution point as the linen assistant mobile application reads it
 * (IPDProductListPerDistributionPoint.getProductsPerDistributionPointLA): the product line with its consumption point, the
 * product, size and finishing method, the ordering method and the count sequence (the keys that the app's count and
 * sequence transactions send back, LACountTransactionDTO and LAProductSeqChangesTransactionDTO).
 */
public class LAProductsPerDistributionPointDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The app sends this key back in its count and sequence transactions. Its value has to stay
	 * the same between this read and those transactions.
	 */
	private long productListPerDistributionPointID;
	private long consumptionPointID;
	/**
	 * Product, size and finishing method travel as IDs only, without codes.
	 */
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * An int code whose values are not defined in this class.
	 */
	private int orderingMethod;
	/**
	 * LAProductSeqChangesTransactionDTO carries a new sequence under the same line key.
	 */
	private int countSequence;

	public long getProductListPerDistributionPointID() {
		return productListPerDistributionPointID;
	}

	public void setProductListPerDistributionPointID(long productListPerDistributionPointID) {
		this.productListPerDistributionPointID = productListPerDistributionPointID;
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public int getOrderingMethod() {
		return orderingMethod;
	}

	public void setOrderingMethod(int orderingMethod) {
		this.orderingMethod = orderingMethod;
	}

	public int getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(int countSequence) {
		this.countSequence = countSequence;
	}
}
