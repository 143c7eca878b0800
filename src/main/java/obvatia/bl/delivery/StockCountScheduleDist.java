/*
 * Ties one StockCountSchedule to one DistributionPoint, with an int count sequence. The schedule
 * holds no list of its points, so these link records carry that relation.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;

/**
 * A stock count schedule dist.
 */
public class StockCountScheduleDist extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockCountSchedule stockCountSchedule;
	private DistributionPoint distributionPoint;
	/**
	 * Only stored: nothing here orders links by it or checks it against other links of the same
	 * schedule. It reads 0 until set.
	 */
	private int countSequence;

	public StockCountScheduleDist() {
		super();
	}

	public StockCountScheduleDist(long id) {
		super(id);
	}

	public StockCountSchedule getStockCountSchedule() {
		return stockCountSchedule;
	}

	public void setStockCountSchedule(StockCountSchedule stockCountSchedule) {
		this.stockCountSchedule = stockCountSchedule;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public int getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(int countSequence) {
		this.countSequence = countSequence;
	}
}
