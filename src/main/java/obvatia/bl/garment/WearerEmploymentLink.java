/*
 * Holds a wearer number and name next to a reference to a wearer employment, as a PersistentObject
 * built either with no ID or with a given long ID. Apart from the constructors, every member just
 * stores or returns a field.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A WearerEmploymentLink as the persistence delegates read and store it.
 */
public class WearerEmploymentLink extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long wearerNumber;
	private String wearerName;
	/**
	 * No setter is declared for this field, so no code in this class assigns it, and
	 * getWearerEmployment returns whatever the field holds, null by default.
	 */
	private WearerEmployment wearerEmployment;

	public WearerEmploymentLink() {
		super();
	}

	public WearerEmploymentLink(long id) {
		super(id);
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}
}
