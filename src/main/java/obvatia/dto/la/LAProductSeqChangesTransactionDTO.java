package obvatia.dto.la;

import java.io.Serializable;

/**
 * A change of the counting sequence of a product at a consumption point that the linen assistant
 * mobile application sends: the product line of the consumption point and its new sequence.
 */
public class LAProductSeqChangesTransactionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries the consumption point as well as the line. Nothing here checks that the line belongs
	 * to that point.
	 */
	private long consumptionPointID;
	private long productListPerDistributionPointID;
	/**
	 * Defaults to 0 when not sent. Nothing here checks it against the sequences of other lines.
	 */
	private int countSequence;

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public long getProductListPerDistributionPointID() {
		return productListPerDistributionPointID;
	}

	public void setProductListPerDistributionPointID(long productListPerDistributionPointID) {
		this.productListPerDistributionPointID = productListPerDistributionPointID;
	}

	public int getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(int countSequence) {
		this.countSequence = countSequence;
	}
}
