/*
 * Bundles a unique item with the values that a return to stock needs, as a mutable bean filled by
 * setters and read by getters. It holds business objects (UniqueItem, StockRoomLocation,
 * StockRoom, ProductListPerCustomer) directly rather than their IDs. Serializing it therefore
 * serializes those objects too, and each must be serializable whenever it is set. Numbers are
 * primitives whose unset value is 0.
 */
package obvatia.dto.scan;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.scan.UniqueItem;

import java.io.Serializable;

/**
 * A unique item returned to stock, with what the return to stock dialog shows of it: the action
 * fixed for it, its standard location and default stock room, and its age, contract line (PLPC),
 * replacement price and residual value percentage.
 */
public class DTOUniqueItemReturnToStock implements Serializable {
	private static final long serialVersionUID = 1L;

	private UniqueItem uniqueItem;
	/**
	 * Return action as an int code. This class does not restrict its range, so the meaning of each
	 * value rests with the code that sets and reads it.
	 */
	private int returnAction;
	private StockRoomLocation standardLocation;
	private StockRoom defaultStockRoom;
	/**
	 * Age in whole weeks as an int, 0 until set. Nothing here derives it from dates.
	 */
	private int ageInWeeks;
	private ProductListPerCustomer residualPlpc;
	/**
	 * Price and percentage are plain doubles with no rounding, so sums and products built from
	 * them carry binary floating point error. The scale of the percentage (for example 0 to 100 or
	 * 0 to 1) is not enforced here.
	 */
	private double replacementPrice;
	private double residualValuePercentage;

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public int getReturnAction() {
		return returnAction;
	}

	public void setReturnAction(int returnAction) {
		this.returnAction = returnAction;
	}

	public StockRoomLocation getStandardLocation() {
		return standardLocation;
	}

	public void setStandardLocation(StockRoomLocation standardLocation) {
		this.standardLocation = standardLocation;
	}

	public StockRoom getDefaultStockRoom() {
		return defaultStockRoom;
	}

	public void setDefaultStockRoom(StockRoom defaultStockRoom) {
		this.defaultStockRoom = defaultStockRoom;
	}

	public int getAgeInWeeks() {
		return ageInWeeks;
	}

	public void setAgeInWeeks(int ageInWeeks) {
		this.ageInWeeks = ageInWeeks;
	}

	public ProductListPerCustomer getResidualPlpc() {
		return residualPlpc;
	}

	public void setResidualPlpc(ProductListPerCustomer residualPlpc) {
		this.residualPlpc = residualPlpc;
	}

	public double getReplacementPrice() {
		return replacementPrice;
	}

	public void setReplacementPrice(double replacementPrice) {
		this.replacementPrice = replacementPrice;
	}

	public double getResidualValuePercentage() {
		return residualValuePercentage;
	}

	public void setResidualValuePercentage(double residualValuePercentage) {
		this.residualValuePercentage = residualValuePercentage;
	}

}
