package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A unique item that was ragged (taken out of circulation for good), as the garment dispenser
 * exports read it: its primary and secondary ID code.
 */
public class RaggedItem extends PersistentObject implements IUniqueItem {
	private static final long serialVersionUID = 1L;

	private String primaryID;
	private String secondaryID;

	public RaggedItem() {
		super();
	}

	public RaggedItem(long id) {
		super(id);
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

}
