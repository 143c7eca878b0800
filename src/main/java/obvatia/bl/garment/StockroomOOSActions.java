package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A StockroomOOSActions as the persistence delegates read and store it: the restriction that a stock room applies to an
 * out-of-stock action (a STOCKROOMOOSACTIONS row).
 */
public class StockroomOOSActions extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Each instance links a stock room and an out-of-stock action to one restriction; nothing here
	 * checks that the pair is unique.
	 */
	private StockRoom stockRoom;
	private OOSAction oosAction;
	private OOSRestriction oosRestriction;

	public StockroomOOSActions() {
		super();
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public OOSAction getOosAction() {
		return oosAction;
	}

	public void setOosAction(OOSAction oosAction) {
		this.oosAction = oosAction;
	}

	public OOSRestriction getOosRestriction() {
		return oosRestriction;
	}

	public void setOosRestriction(OOSRestriction oosRestriction) {
		this.oosRestriction = oosRestriction;
	}
}
