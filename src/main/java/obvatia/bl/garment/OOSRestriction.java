/*
 * Holds one restriction row: the ID and description that PersistentObjectDesc supplies, plus a
 * factory description. It is built either empty or around a known ID.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

/**
 * A OOSRestriction as the persistence delegates read and store it.
 */
public class OOSRestriction extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String factoryDescription;

	public OOSRestriction() {
		super();
	}

	public OOSRestriction(long id) {
		super(id);
	}

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}
}
