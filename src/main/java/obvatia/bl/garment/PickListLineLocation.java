/*
 * Holds how much of a pick list line is to be picked, and how much has been picked, at one
 * StockRoomLocation, along with a character flag. The pickListLine back reference is set on its
 * own: setPickListLine does not add this object to the line's location list.
 */
package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A PickListLineLocation as the persistence delegates read and store it.
 */
public class PickListLineLocation extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private StockRoomLocation stockRoomLocation;
	private PickListLine pickListLine;
	/**
	 * Like the line's quantities, these ints are checked neither against each other nor against
	 * the line's totals.
	 */
	private int qtyToPick;
	private int qtyPicked;
	private char dbFlag;

	public PickListLineLocation() {
		super();
	}

	public PickListLineLocation(long id) {
		super(id);
	}

	public StockRoomLocation getStockRoomLocation() {
		return stockRoomLocation;
	}

	public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
		this.stockRoomLocation = stockRoomLocation;
	}

	public PickListLine getPickListLine() {
		return pickListLine;
	}

	public void setPickListLine(PickListLine pickListLine) {
		this.pickListLine = pickListLine;
	}

	public int getQtyToPick() {
		return qtyToPick;
	}

	public void setQtyToPick(int qtyToPick) {
		this.qtyToPick = qtyToPick;
	}

	public int getQtyPicked() {
		return qtyPicked;
	}

	public void setQtyPicked(int qtyPicked) {
		this.qtyPicked = qtyPicked;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
