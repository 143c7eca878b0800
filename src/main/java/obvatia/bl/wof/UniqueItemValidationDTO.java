package obvatia.bl.wof;

import java.io.Serializable;

/**
 * What the work order fulfillment validation reads of a scanned item: the unique item's ID (below
 * 0 when no item has the code), its pool item value (0 stock, 1 pool, 2 non-pool), its primary
 * and secondary code, and whether the scanned code is the primary one.
 */
public class UniqueItemValidationDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Below 0 when no item has the code. A DTO that was never filled keeps 0, which a test for
	 * below 0 does not catch.
	 */
	private long uniqueItemID;
	private int poolItem;
	private String primaryCode;
	private String secondaryCode;
	/**
	 * True when the scanned code is primaryCode, false when it is the secondary code.
	 */
	private boolean primary;

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public int getPoolItem() {
		return poolItem;
	}

	public void setPoolItem(int poolItem) {
		this.poolItem = poolItem;
	}

	public String getPrimaryCode() {
		return primaryCode;
	}

	public void setPrimaryCode(String primaryCode) {
		this.primaryCode = primaryCode;
	}

	public String getSecondaryCode() {
		return secondaryCode;
	}

	public void setSecondaryCode(String secondaryCode) {
		this.secondaryCode = secondaryCode;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

}
