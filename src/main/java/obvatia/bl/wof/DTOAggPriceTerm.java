package obvatia.bl.wof;

import java.io.Serializable;

/**
 * The level of a supplier price term in the aggregation of price terms, and the price term above it.
 */
public class DTOAggPriceTerm implements Serializable {
	private static final long serialVersionUID = 1L;

	private int priceTermsLevel;
	/**
	 * The ID of the price term above this one; 0 until set, as is the level.
	 */
	private long priceTermsParentID;

	public int getPriceTermsLevel() {
		return priceTermsLevel;
	}

	public void setPriceTermsLevel(int priceTermsLevel) {
		this.priceTermsLevel = priceTermsLevel;
	}

	public long getPriceTermsParentID() {
		return priceTermsParentID;
	}

	public void setPriceTermsParentID(long priceTermsParentID) {
		this.priceTermsParentID = priceTermsParentID;
	}

}
