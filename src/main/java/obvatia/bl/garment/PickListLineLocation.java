package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A PickListLineLocation as the persistence delegates read and store it.
 */
public class PickListLineLocation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int qtyToPick;
	private StockRoomLocation stockRoomLocation;
	private PickListLine pickListLine;

	public PickListLineLocation() {
		super();
	}

	public PickListLineLocation(long id) {
		super(id);
	}

	public int getQtyToPick() {
		return qtyToPick;
	}

	public void setQtyToPick(int qtyToPick) {
		this.qtyToPick = qtyToPick;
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
}
