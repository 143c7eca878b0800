/*
 * Records how many units of one StockTransaction belong to one pick list line. quantity is a plain
 * int with no check against the line's quantities.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A PickListStockTransaction as the persistence delegates read and store it.
 */
public class PickListStockTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PickListLine pickListLine;
	private StockTransaction stockTransaction;
	private int quantity;

	/**
	 * Unlike most beans in this package, this class has only a no-argument constructor, so no ID
	 * is given at construction.
	 */
	public PickListStockTransaction() {
		super();
	}

	public PickListLine getPickListLine() {
		return pickListLine;
	}

	public void setPickListLine(PickListLine pickListLine) {
		this.pickListLine = pickListLine;
	}

	public StockTransaction getStockTransaction() {
		return stockTransaction;
	}

	public void setStockTransaction(StockTransaction stockTransaction) {
		this.stockTransaction = stockTransaction;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
