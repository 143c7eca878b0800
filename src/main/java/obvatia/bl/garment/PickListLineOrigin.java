package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A PickListLineOrigin as the persistence delegates read and store it.
 */
public class PickListLineOrigin extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PickListLine pickListLine;
	private int baseLineType;
	private String baseLineTable;
	private long baseLineTableLink;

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
}
