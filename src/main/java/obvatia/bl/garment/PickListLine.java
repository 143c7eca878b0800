package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A PickListLine as the persistence delegates read and store it.
 */
public class PickListLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PickList pickList;
	private StockReservationPerGrade stockReservationPerGrade;
	private int stockType;
	private int qtyToPick;
	private int lineNumber;
	private boolean pickWithDiff;
	private int qtyPicked;
	private boolean confirmedCompletely;

	public PickListLine() {
		super();
	}

	public PickListLine(long id) {
		super(id);
	}

	public PickList getPickList() {
		return pickList;
	}

	public void setPickList(PickList pickList) {
		this.pickList = pickList;
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public int getStockType() {
		return stockType;
	}

	public void setStockType(int stockType) {
		this.stockType = stockType;
	}

	public int getQtyToPick() {
		return qtyToPick;
	}

	public void setQtyToPick(int qtyToPick) {
		this.qtyToPick = qtyToPick;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public boolean isPickWithDiff() {
		return pickWithDiff;
	}

	public void setPickWithDiff(boolean pickWithDiff) {
		this.pickWithDiff = pickWithDiff;
	}

	public int getQtyPicked() {
		return qtyPicked;
	}

	public void setQtyPicked(int qtyPicked) {
		this.qtyPicked = qtyPicked;
	}

	public boolean isConfirmedCompletely() {
		return confirmedCompletely;
	}

	public void setConfirmedCompletely(boolean confirmedCompletely) {
		this.confirmedCompletely = confirmedCompletely;
	}
}
