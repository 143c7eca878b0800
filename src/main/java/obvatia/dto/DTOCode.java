package obvatia.dto;

import java.io.Serializable;

/**
 * The ID, code and description of a record, for lists and choices without the whole object.
 */
public class DTOCode implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long ID;
	private final String code;
	private final String description;

	/**
	 * Code-only form: ID is 0 and description null.
	 */
	public DTOCode(String code) {
		this(0L, code, null);
	}

	public DTOCode(long id, String code) {
		this(id, code, null);
	}

	public DTOCode(long id, String code, String description) {
		this.ID = id;
		this.code = code;
		this.description = description;
	}

	public long getID() {
		return ID;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		// Without a description only the code shows, e.g. "A1"; with one, "A1 - Shirt".
		return description == null ? code : code + " - " + description;
	}
}
