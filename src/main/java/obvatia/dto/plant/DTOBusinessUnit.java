/*
 * Holds a business unit that can be changed only through construction: there are no setters. The
 * five-argument constructor sets every field. The no-argument constructor leaves plantId at 0 and
 * the strings at null.
 */
package obvatia.dto.plant;

import obvatia.bl.PersistentObject;

/**
 * A DTOBusinessUnit as the persistence delegates read and store it.
 */
public class DTOBusinessUnit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long plantId;
	private String statusBarColor;
	private String code;
	private String description;

	public DTOBusinessUnit() {
		super();
	}

	public DTOBusinessUnit(long id, String code, String description, long plantId, String statusBarColor) {
		// Hands the id to the superclass constructor; this class keeps no id field of its own.
		super(id);
		this.code = code;
		this.description = description;
		this.plantId = plantId;
		this.statusBarColor = statusBarColor;
	}

	public long getPlantId() {
		return plantId;
	}

	public String getStatusBarColor() {
		return statusBarColor;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
