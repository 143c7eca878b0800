/*
 * Describes a stay by number, type, location and descriptions, with a flag for rags included in
 * the batch. It inherits from PersistentObjectDesc and adds plain accessors.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A Stay as the persistence delegates read and store it.
 */
public class Stay extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * When StockRoomService receives a unique item in stock, the item's current stay becomes its
	 * previous stay and the given Stay replaces it.
	 */
	private int stayNr;
	/**
	 * stayType and location are shorts, so they range from -32768 to 32767.
	 */
	private short stayType;
	private String factoryDescription;
	private boolean includedRagInBatch;
	private short location;
	private String description;

	public Stay() {
		super();
	}

	public Stay(long id) {
		super(id);
	}

	public int getStayNr() {
		return stayNr;
	}

	public void setStayNr(int stayNr) {
		this.stayNr = stayNr;
	}

	public short getStayType() {
		return stayType;
	}

	public void setStayType(short stayType) {
		this.stayType = stayType;
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}

	public boolean isIncludedRagInBatch() {
		return includedRagInBatch;
	}

	public void setIncludedRagInBatch(boolean includedRagInBatch) {
		this.includedRagInBatch = includedRagInBatch;
	}

	public short getLocation() {
		return location;
	}

	public void setLocation(short location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
