/*
 * Identifies one product in one size definition and finishing method at one distribution point by
 * four IDs, as a serializable bean with plain accessors.
 */
package obvatia.bl.delivery;

import java.io.Serializable;

/**
 * A product in a size and finishing method at a distribution point.
 */
public class DTODistributionPointProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All four IDs are primitive longs, so an ID never set reads 0 rather than null, and callers
	 * cannot tell it from a stored 0.
	 */
	private long distributionPointID;
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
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
}
