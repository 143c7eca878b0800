/*
 * Carries the depreciation settings of one cost price list line: a pool percentage, a stock
 * percentage and the week in which depreciation starts, each read and written directly.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A CostPriceListDetail as the persistence delegates read and store it.
 */
public class CostPriceListDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Both percentages are doubles stored as given, so nothing here checks their range or whether
	 * they hold fractions or whole percents.
	 */
	private double depreciationPercentagePool;
	private double depreciationPercentageStock;
	private int depreciationStartWeek;

	public CostPriceListDetail() {
		super();
	}

	public double getDepreciationPercentagePool() {
		return depreciationPercentagePool;
	}

	public double getDepreciationPercentageStock() {
		return depreciationPercentageStock;
	}

	public int getDepreciationStartWeek() {
		return depreciationStartWeek;
	}

	public void setDepreciationPercentagePool(double depreciationPercentagePool) {
		this.depreciationPercentagePool = depreciationPercentagePool;
	}

	public void setDepreciationPercentageStock(double depreciationPercentageStock) {
		this.depreciationPercentageStock = depreciationPercentageStock;
	}

	public void setDepreciationStartWeek(int depreciationStartWeek) {
		this.depreciationStartWeek = depreciationStartWeek;
	}
}
