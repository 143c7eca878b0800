package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

/**
 * A curtain scanned out on a packing note: the packing note container row (its ID) that records the unique curtain,
 * and when it was scanned.
 */
public class CurtainOutscanInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Both IDs are plain longs rather than references. An unset one reads as 0, and nothing here
	 * checks that the rows exist.
	 */
	private long packingNoteID;
	private long uniqueCurtainID;
	/**
	 * Stored and returned as the same mutable Timestamp instance.
	 */
	private Timestamp scanTimestamp;

	public CurtainOutscanInfo() {
		super();
	}

	public CurtainOutscanInfo(long id) {
		super(id);
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public long getUniqueCurtainID() {
		return uniqueCurtainID;
	}

	public void setUniqueCurtainID(long uniqueCurtainID) {
		this.uniqueCurtainID = uniqueCurtainID;
	}

	public Timestamp getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(Timestamp scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}
}
