package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A PickListLine as the persistence delegates read and store it.
 */
public class PickListLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private PickList pickList;
	private StockReservationPerGrade stockReservationPerGrade;
	private StockType stockType;
	private int qtyToPick;
	private long lineNumber;
	private boolean pickWithDiff;
	private int qtyPicked;
	private boolean confirmedCompletely;
	private char dbFlag;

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

	public StockType getStockType() {
		return stockType;
	}

	public void setStockType(StockType stockType) {
		this.stockType = stockType;
	}

	public int getQtyToPick() {
		return qtyToPick;
	}

	public void setQtyToPick(int qtyToPick) {
		this.qtyToPick = qtyToPick;
	}

	public long getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(long lineNumber) {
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

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
