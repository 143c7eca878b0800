/*
 * Ties a PickListLineAS to the base line it picks for, which is named by a type code, a table name
 * and a long link into that table, and keeps the quantity to pick for it. It mirrors
 * PickListLineOrigin but has no picked or issued quantities.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A PickListLineOriginAS as the persistence delegates read and store it.
 */
public class PickListLineOriginAS extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PickListLineAS pickListLineAS;
	private int baseLineType;
	/**
	 * The table name and the link are read as a pair, as in PickListLineOrigin; neither one alone
	 * identifies the base line.
	 */
	private String baseLineTable;
	private long baseLineTableLink;
	private int qtyToPick;

	public PickListLineOriginAS() {
		super();
	}

	public PickListLineOriginAS(long id) {
		super(id);
	}

	public PickListLineAS getPickListLineAS() {
		return pickListLineAS;
	}

	public void setPickListLineAS(PickListLineAS pickListLineAS) {
		this.pickListLineAS = pickListLineAS;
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
}
