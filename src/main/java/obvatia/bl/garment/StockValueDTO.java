/*
 * Holds two values read together for stock valuation: an integer code for the valuation method and
 * a calculation price. Each has a plain getter and setter, and none of them checks its value.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A StockValueDTO as the persistence delegates read and store it.
 */
public class StockValueDTO extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * An int code with no range checked here, so it reads 0 after the no-argument constructor.
	 */
	private int stockValuationMethod;
	private double calculationPrice;

	public StockValueDTO() {
		super();
	}

	public int getStockValuationMethod() {
		return stockValuationMethod;
	}

	public void setStockValuationMethod(int stockValuationMethod) {
		this.stockValuationMethod = stockValuationMethod;
	}

	public double getCalculationPrice() {
		return calculationPrice;
	}

	public void setCalculationPrice(double calculationPrice) {
		this.calculationPrice = calculationPrice;
	}
}
