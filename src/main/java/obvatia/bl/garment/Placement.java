/*
 * Holds a placement as a code and a description. It extends PersistentObject rather than
 * PersistentObjectDesc, so the description here is its own field, null until set.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A Placement as the persistence delegates read and store it.
 */
public class Placement extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;

	public Placement() {
		super();
	}

	public Placement(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
