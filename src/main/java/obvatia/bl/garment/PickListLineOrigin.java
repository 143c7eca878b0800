package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * What a pick list line picks for (PICKLISTLINEORIGIN): the base line (e.g. a WORKORDERLINE, by table and ID) and
 * the origin of its order, with the quantity to pick for it, what of it is picked and what of that is issued.
 */
public class PickListLineOrigin extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PickListLine pickListLine;
	/**
	 * An int code whose values are not defined in this class.
	 */
	private int baseLineType;
	private String baseLineTable;
	/**
	 * A bare row ID that has meaning only together with baseLineTable.
	 */
	private long baseLineTableLink;
	private int qtyToPick;
	private int qtyPicked;
	/**
	 * By the class comment, qtyIssued is part of qtyPicked. Nothing here enforces qtyIssued <=
	 * qtyPicked <= qtyToPick.
	 */
	private int qtyIssued;

	public PickListLineOrigin() {
		super();
	}

	public PickListLineOrigin(long id) {
		super(id);
	}

	public PickListLine getPickListLine() {
		return pickListLine;
	}

	public void setPickListLine(PickListLine pickListLine) {
		this.pickListLine = pickListLine;
	}

	public int getBaseLineType() {
		return baseLineType;
	}

	public void setBaseLineType(int baseLineType) {
		this.baseLineType = baseLineType;
	}

	public String getBaseLineTable() {
		return baseLineTable;
	}

	public void setBaseLineTable(String baseLineTable) {
		this.baseLineTable = baseLineTable;
	}

	public long getBaseLineTableLink() {
		return baseLineTableLink;
	}

	public void setBaseLineTableLink(long baseLineTableLink) {
		this.baseLineTableLink = baseLineTableLink;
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

	public int getQtyIssued() {
		return qtyIssued;
	}

	public void setQtyIssued(int qtyIssued) {
		this.qtyIssued = qtyIssued;
	}
}
