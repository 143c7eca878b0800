/*
 * Holds one line of a pick list: the PickList it belongs to, the StockReservationPerGrade it picks
 * for and a stock type. It also keeps the quantities required, to pick, picked and cancelled, the
 * truck difference, two flags, a character flag and its list of PickListLineLocation rows. The
 * link from a location to its line and the list on the line are kept apart. Setting one never
 * updates the other, so code that needs both directions has to set both.
 */
package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import java.util.ArrayList;

/**
 * A PickListLine as the persistence delegates read and store it.
 */
public class PickListLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private PickList pickList;
	private StockReservationPerGrade stockReservationPerGrade;
	private int stockType;
	/**
	 * The quantities are independent ints with no checks between them. Nothing here keeps
	 * qtyPicked within qtyToPick or qtyRequired, or keeps any of them non-negative.
	 */
	private int qtyToPick;
	/**
	 * lineNumber is a long, unlike the int quantities, and is a separate field from the persistent
	 * ID.
	 */
	private long lineNumber;
	private boolean pickWithDiff;
	private int qtyPicked;
	private boolean confirmedCompletely;
	private int qtyRequired;
	private int qtyTruckDifference;
	private int qtyCancelled;
	/**
	 * Null until setAllPickListLineLocation is called. The setter stores the caller's list itself
	 * and the getter returns that same list, so a change made through either reference shows in
	 * both.
	 */
	private ArrayList<PickListLineLocation> allPickListLineLocation;
	/**
	 * Starts as the zero char until set; this class attaches no meaning to any of its values.
	 */
	private char dbFlag;
	// the packing note or work order (with its origin) that a truck load line picks for, kept for the messages of its linking
	private long dummyPackingNoteNumber;
	private long dummyWorkOrderNumber;
	private int dummyWorkOrderOrigin;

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

	public int getQtyRequired() {
		return qtyRequired;
	}

	public void setQtyRequired(int qtyRequired) {
		this.qtyRequired = qtyRequired;
	}

	public int getQtyTruckDifference() {
		return qtyTruckDifference;
	}

	public void setQtyTruckDifference(int qtyTruckDifference) {
		this.qtyTruckDifference = qtyTruckDifference;
	}

	public int getQtyCancelled() {
		return qtyCancelled;
	}

	public void setQtyCancelled(int qtyCancelled) {
		this.qtyCancelled = qtyCancelled;
	}

	public ArrayList<PickListLineLocation> getAllPickListLineLocation() {
		return allPickListLineLocation;
	}

	public void setAllPickListLineLocation(ArrayList<PickListLineLocation> allPickListLineLocation) {
		this.allPickListLineLocation = allPickListLineLocation;
	}

	public long getDummyPackingNoteNumber() {
		return dummyPackingNoteNumber;
	}

	public void setDummyPackingNoteNumber(long dummyPackingNoteNumber) {
		this.dummyPackingNoteNumber = dummyPackingNoteNumber;
	}

	public long getDummyWorkOrderNumber() {
		return dummyWorkOrderNumber;
	}

	public void setDummyWorkOrderNumber(long dummyWorkOrderNumber) {
		this.dummyWorkOrderNumber = dummyWorkOrderNumber;
	}

	public int getDummyWorkOrderOrigin() {
		return dummyWorkOrderOrigin;
	}

	public void setDummyWorkOrderOrigin(int dummyWorkOrderOrigin) {
		this.dummyWorkOrderOrigin = dummyWorkOrderOrigin;
	}
}
